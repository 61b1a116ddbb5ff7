/*
 * Extends BaseResponse with an invitation's uuid and email, which Gson fills from the JSON keys
 * "uuid" and "email". Both fields are read-only through getters.
 */
package com.misalia.relution.net.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserInvitationResponse extends BaseResponse {
	
	@SerializedName("uuid")
	@Expose
	private String uuid;

	@SerializedName("email")
	@Expose
	private String email;

	public String getEmail() {
		return email;
	}

	public String getUuid() {
		return uuid;
	}
	
}
