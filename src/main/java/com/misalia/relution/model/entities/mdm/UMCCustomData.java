package com.misalia.relution.model.entities.mdm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The custom data of a Knox cloud enrolment profile: the server to enrol with and the enrolment
 * code.
 */
public class UMCCustomData {
  @Expose @SerializedName("server")
  private String server;
  @Expose @SerializedName("code")
  private String code;

  public String getServer() {
    return server;
  }

  public String getCode() {
    return code;
  }
}
