package com.misalia.relution.model.entities.mdm;

import android.database.Cursor;

import com.google.gson.Gson;

/**
 * The launch parameters of a Knox cloud enrolment, read from the current row of the Knox
 * provider: the app secret and the profile's custom data (JSON).
 */
public class UMCEnrollment {
  private final String secret;
  private final UMCCustomData customData;

  public UMCEnrollment(Gson gson, Cursor cursor) {
    secret = cursor.getString(cursor.getColumnIndexOrThrow("secret"));
    customData = gson.fromJson(cursor.getString(cursor.getColumnIndexOrThrow("customData")), UMCCustomData.class);
  }

  public String getSecret() {
    return secret;
  }

  public UMCCustomData getCustomData() {
    return customData;
  }
}
