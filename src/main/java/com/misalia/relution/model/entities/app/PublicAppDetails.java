package com.misalia.relution.model.entities.app;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * Extends a public app with store details from the backend and serves its screenshot list through
 * GalleryProvider. The protected constructor sets defaults: an empty screenshot list, version code
 * 0 and null strings.
 */
public class PublicAppDetails extends PublicApp implements GalleryProvider {

	// Backend model

	@SerializedName("internalName")
	@Expose
	private final String packageName;
	@SerializedName("link")
	@Expose
	private final String link;
	@SerializedName("description")
	@Expose
	private final String description;

	@SerializedName("versionCode")
	@Expose
	private final int versionCode;
	@SerializedName("version")
	@Expose
	private final String versionName;
	@SerializedName("screenshots")
	@Expose
	private final List<String> screenshots;
	@SerializedName("developerWeb")
	@Expose
	private final String developerWeb;
	@SerializedName("developerName")
	@Expose
	private final String developerName;
	@SerializedName("locale")
	@Expose
	private final String locale;

	protected PublicAppDetails() {
		this.packageName = null;
		this.link = null;
		this.description = null;

		this.versionCode = 0;
		this.versionName = null;
		this.screenshots = Collections.emptyList();
		this.developerWeb = null;
		this.developerName = null;
		this.locale = null;
	}


	public String getDescription() {
		return description;
	}

	public String getDeveloperName() {
		return developerName;
	}

	public String getDeveloperWeb() {
		return developerWeb;
	}

	public String getLink() {
		return link;
	}

	public String getLocale() {
		return locale;
	}

	public String getPackageName() {
		return packageName;
	}

	/**
	 * Valid positions run from 0 to getScreenshotCount() - 1. Any other index makes List.get throw
	 * IndexOutOfBoundsException.
	 */
	@Override
	public String getScreenshot(final int position) {
		return screenshots.get(position);
	}

	@Override
	public int getScreenshotCount() {
		// A null list counts as 0, and the default empty list also gives 0.
		return screenshots == null ? 0 : screenshots.size();
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}
}
