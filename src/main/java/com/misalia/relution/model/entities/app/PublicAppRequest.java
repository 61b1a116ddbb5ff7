/*
 * Builds the serialized request for a public app. The store type is fixed, and the id and country
 * are copied from the app.
 */
package com.misalia.relution.model.entities.app;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PublicAppRequest {

	@SerializedName("appstoreType")
	@Expose
	private final String appstoreType;
	@SerializedName("id")
	@Expose
	private final String id;
	@SerializedName("country")
	@Expose
	private final String country;
	@SerializedName("comment")
	@Expose
	private final String comment;

	/**
	 * The app must be non-null. The id and country are read once here, so later changes to the app
	 * do not reach the request.
	 */
	public PublicAppRequest(final PublicApp app, final String comment) {
		this.appstoreType = "GOOGLE";
		this.id = app.getIdentifier();
		this.country = app.getCountryCode();
		this.comment = comment;
	}

	public String getComment() {
		return comment;
	}

	public String getId() {
		return id;
	}
}
