/*
 * Builds the JSON payload that registers this device for push messages: device make, model, OS
 * release, default locale, app version and push token. It also adds an attributes map from each
 * installed app's uuid to its chosen version uuid. createHash digests the same app selection. Both
 * paths share isInstalled and getVersion, which look at the RELEASE version first and then at
 * REVIEW.
 */
package com.misalia.relution.model.entities;

import app.util.Converters;

import android.os.Build;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.app.AppModel;
import com.misalia.relution.model.entities.app.AppVersionModel;
import com.misalia.relution.model.entities.mdm.DeviceModel;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.version.AppVersionProvider;

public class PushData {

	private static final String PROVIDER_TYPE = "GCM";

	/**
	 * The constructor leaves this null, so it is set only by reflective filling such as Gson's.
	 */
	@Expose
	@SerializedName("uuid")
	private String uuid;

	@Expose
	@SerializedName("appPackageName")
	private final String mAppPackageName;

	@Expose
	@SerializedName("appVersion")
	private final String mAppVersion;

	@Expose
	@SerializedName("attributes")
	private final Map<String, String> mAttributes;

	@Expose
	@SerializedName("country")
	private final String mCountry;

	@Expose
	@SerializedName("language")
	private final String mLanguage;

	@Expose
	@SerializedName("deviceIdentifier")
	private final String mDeviceIdentifier;

	@Expose
	@SerializedName("token")
	private final String mDeviceToken;

	@Expose
	@SerializedName("model")
	private final String mModel;

	@Expose
	@SerializedName("osVersion")
	private final String mOsVersion;

	@Expose
	@SerializedName("user")
	private final String mUser;

	@Expose
	@SerializedName("vendor")
	private final String mManufacturer;

	@Expose
	@SerializedName("providerType")
	private final String mProviderType;

	@Expose
	@SerializedName("type")
	private final String mType;

	public String getUuid() {

		return uuid;
	}

	public PushData(final String deviceToken,
					final List<AppModel> apps,
					final String user) {

		mManufacturer = Build.MANUFACTURER;
		mOsVersion = Build.VERSION.RELEASE;
		mProviderType = PROVIDER_TYPE;
		mType = "smartphone";

		mCountry = Locale.getDefault().getCountry();
		mLanguage = Locale.getDefault().getLanguage();
		mModel = Build.MODEL;
		mAppPackageName = "com.misalia.relution";
		// Filled below, and a null apps list leaves it empty.
		mAttributes = new HashMap<>();

		final Relution app = Relution.getInstance();

		mDeviceToken = deviceToken;
		mAppVersion = AppVersionProvider.getAppVersion(app);
		mDeviceIdentifier = DeviceModel.getIdentifier();
		mUser = user;

		if (apps != null) {
			for (final AppModel app2 : apps) {
				addApp(mAttributes,
						app2);
			}
		}
	}

	/**
	 * Skips null apps, apps that are not installed and apps with neither version, and a later app
	 * with the same uuid overwrites the earlier entry.
	 */
	private static void addApp(final Map<String, String> attributes,
							   final AppModel app) {

		if (app == null
				|| !isInstalled(app)) {
			return;
		}

		final AppVersionModel version = getVersion(app);

		if (version == null) {
			return;
		}

		attributes.put(app.getUuid(), version.getUuid());
	}

	/**
	 * Returns null for a null list or when SHA-1 is unavailable, and an empty list yields the
	 * digest of no bytes.
	 */
	public static String createHash(final List<AppModel> apps) {

		if (apps == null) {
			return null;
		}

		try {

			final MessageDigest digest = MessageDigest.getInstance("SHA-1");

			// Sorting a copy leaves the caller's list untouched and makes the hash independent of
			// input order; AppModel must be Comparable for this to compile.
			final List<AppModel> appsClone = new ArrayList<>(apps);
			Collections.sort(appsClone);

			for (final AppModel app : appsClone) {
				addApp(digest,
						app);
			}

			return Converters.encode(digest.digest());

		} catch (NoSuchAlgorithmException t) {
			return null;
		}
	}

	private static void addApp(final MessageDigest digest,
							   final AppModel app) {

		if (app == null
				|| !isInstalled(app)) {
			return;
		}

		final AppVersionModel version = getVersion(app);

		if (version == null) {
			return;
		}

		// Each kept app adds its uuid bytes and then its version's uuid bytes, and both uuids must
		// be non-null or getBytes throws.
		update(digest,
				app);
		update(digest,
				version);
	}

	/**
	 * Prefers the RELEASE version and falls back to REVIEW, returning null when the app has
	 * neither.
	 */
	private static AppVersionModel getVersion(final AppModel app) {

		AppVersionModel version = app.getVersion("RELEASE");

		if (version != null) {
			return version;
		}

		version = app.getVersion("REVIEW");

		return version;
	}

	/**
	 * An app counts as installed when its RELEASE or REVIEW version has an installation state
	 * above 1; for example, states of 0 or 1 on both versions give false.
	 */
	private static boolean isInstalled(final AppModel app) {

		AppVersionModel version = app.getVersion("RELEASE");

		if (version != null
				&& version.getInstallationState() > 1) {
			return true;
		}

		version = app.getVersion("REVIEW");

		return (version != null)
				&& version.getInstallationState() > 1;
	}

	private static void update(final MessageDigest digest,
							   final ApiObject object) {

		digest.update(object.getUuid().getBytes());
	}
}
