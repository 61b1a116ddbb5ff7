/*
 * Carries the device session and login credentials handed from one app package to another during a
 * migration. An instance is built either from the migrate arguments plus the current session and
 * credential holders, or read back from SharedPreferences. It is stored with writeToEditor and
 * passed between components as a Parcelable Intent extra under EXTRA. writeToEditor removes keys
 * for empty strings and zero ints, and from(prefs) turns those back into null and 0, so isValid
 * rejects any info whose from-version was never stored.
 */
package com.misalia.relution.model.entities;

import auth.AuthenticationRequest;
import auth.CredentialHolder;
import app.session.SessionHolder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.misalia.relution.model.actions.MigrateAction;
import com.misalia.relution.model.security.DeviceCredentials;

public class MigrationInfo implements Parcelable {

	/**
	 * These keys are shared by from(prefs) and writeToEditor, so renaming one stops values that
	 * were already saved from being read.
	 */
	public static final String FROM_PACKAGE_NAME = "migration.fromPackageName";

	public static final String TO_PACKAGE_NAME = "migration.toPackageName";

	public static final String FROM_VERSION_CODE = "migration.fromVersionCode";

	public static final String TO_VERSION_CODE = "migration.toVersionCode";

	public static final String EXTRA_SERVER_URL = "session.serverUrl";

	public static final String EXTRA_DEVICE_TOKEN = "session.deviceToken";

	public static final String EXTRA_DEVICE_TOKEN_ID = "session.deviceTokenId";

	public static final String EXTRA_USER_UUID = "session.userUuid";

	public static final String EXTRA_DEVICE_UUID = "session.deviceUuid";

	public static final String EXTRA_ENROLLMENT_UUID = "session.enrollmentUuid";

	public static final String EXTRA_USERNAME = "credentials.username";

	public static final String EXTRA_PASSWORD = "credentials.password";

	/**
	 * isValid demands a from-version above this, so the default 0 returned for a missing key marks
	 * the info as invalid.
	 */
	private static final int MIN_FROM_VERSION_CODE = 0;

	public static final String EXTRA = "com.misalia.relution.model.entities.MigrationInfo";

	private String fromPackageName;

	private String toPackageName;

	private int fromVersionCode;

	private int toVersionCode;

	private String serverUrl;

	private String deviceToken;

	private String deviceTokenId;

	private String userUuid;

	private String deviceUuid;

	private String enrollmentUuid;

	private String username;

	private String password;

	/**
	 * Private, so instances come only from the factory methods or from a parcel.
	 */
	private MigrationInfo() {
		super();
	}

	/**
	 * Null-safe check: a stored code of 0 or a negative code fails, while any positive code
	 * passes.
	 */
	public static boolean isValid(final MigrationInfo from) {

		return from != null
				&& from.fromVersionCode > MIN_FROM_VERSION_CODE;
	}

	/**
	 * Each missing key yields null for strings or 0 for ints, and nothing here checks the values,
	 * so the result may be invalid, which isValid detects.
	 */
	public static MigrationInfo from(final SharedPreferences prefs) {

		final MigrationInfo from = new MigrationInfo();

		from.fromPackageName = prefs.getString(FROM_PACKAGE_NAME,
				null);
		from.toPackageName = prefs.getString(TO_PACKAGE_NAME,
				null);

		from.fromVersionCode = prefs.getInt(FROM_VERSION_CODE,
				0);
		from.toVersionCode = prefs.getInt(TO_VERSION_CODE,
				0);

		from.serverUrl = prefs.getString(EXTRA_SERVER_URL,
				null);
		from.deviceToken = prefs.getString(EXTRA_DEVICE_TOKEN,
				null);
		from.deviceTokenId = prefs.getString(EXTRA_DEVICE_TOKEN_ID,
				null);
		from.userUuid = prefs.getString(EXTRA_USER_UUID,
				null);
		from.deviceUuid = prefs.getString(EXTRA_DEVICE_UUID,
				null);
		from.enrollmentUuid = prefs.getString(EXTRA_ENROLLMENT_UUID,
				null);
		from.username = prefs.getString(EXTRA_USERNAME,
				null);
		from.password = prefs.getString(EXTRA_PASSWORD,
				null);

		return from;
	}

	/**
	 * The session holder and the credential holder must return non-null credentials and a non-null
	 * authentication request, since their getters are called without checks.
	 */
	public static MigrationInfo from(final MigrateAction.Arguments from,
									 final SessionHolder sessionHolder,
									 final CredentialHolder credentialHolder) {

		final MigrationInfo migrationInfo = new MigrationInfo();

		final DeviceCredentials credentials = sessionHolder.getDeviceCredentials();
		final AuthenticationRequest authent = credentialHolder.getAuthenticationRequest();

		migrationInfo.fromPackageName = from.fromPackageName;
		migrationInfo.toPackageName = from.toPackageName;

		// The from-version is this fixed code rather than a value from the arguments, and because
		// it is positive, isValid accepts the result.
		migrationInfo.fromVersionCode = 300020804;
		migrationInfo.toVersionCode = from.toVersionCode;

		migrationInfo.serverUrl = credentials.getServerUrl();
		migrationInfo.deviceToken = credentials.getDeviceToken();
		migrationInfo.deviceTokenId = credentials.getDeviceTokenId();
		migrationInfo.userUuid = credentials.getUserUuid();
		migrationInfo.deviceUuid = credentials.getDeviceUuid();
		migrationInfo.enrollmentUuid = credentials.getEnrollmentUuid();

		migrationInfo.username = authent.getUsername();
		migrationInfo.password = authent.getPassword();

		return migrationInfo;
	}

	/**
	 * Null or empty strings remove the key instead of storing "", so an empty value reads back as
	 * null.
	 */
	private void write(final SharedPreferences.Editor editor, final String key, final String value) {

		if (!TextUtils.isEmpty(value)) {
			editor.putString(key, value);
		} else {
			editor.remove(key);
		}
	}

	/**
	 * Zero removes the key, while negative codes are stored as given.
	 */
	private void write(final SharedPreferences.Editor editor, final String key, final int value) {

		if (value != 0) {
			editor.putInt(key, value);
		} else {
			editor.remove(key);
		}
	}

	/**
	 * Stores this Parcelable under EXTRA; reading it back needs the same key, and CREATOR rebuilds
	 * the object.
	 */
	public void addTo(final Intent intent) {

		intent.putExtra(EXTRA, this);
	}

	public String getDeviceToken() {

		return deviceToken;
	}

	public String getDeviceTokenId() {

		return deviceTokenId;
	}

	public String getDeviceUuid() {

		return deviceUuid;
	}

	public String getEnrollmentUuid() {

		return enrollmentUuid;
	}

	public String getFromPackageName() {

		return fromPackageName;
	}

	public int getFromVersionCode() {

		return fromVersionCode;
	}

	public String getPassword() {

		return password;
	}

	public String getServerUrl() {

		return serverUrl;
	}

	public String getToPackageName() {

		return toPackageName;
	}

	public int getToVersionCode() {

		return toVersionCode;
	}

	public String getUserUuid() {

		return userUuid;
	}

	public String getUsername() {

		return username;
	}

	/**
	 * Only fills the editor, so the caller must apply or commit it for the values to persist.
	 */
	public void writeToEditor(final SharedPreferences.Editor editor) {
		write(editor,
				FROM_PACKAGE_NAME,
				fromPackageName);
		write(editor,
				TO_PACKAGE_NAME,
				toPackageName);
		write(editor,
				FROM_VERSION_CODE,
				fromVersionCode);
		write(editor,
				TO_VERSION_CODE,
				toVersionCode);
		write(editor,
				EXTRA_SERVER_URL,
				serverUrl);
		write(editor,
				EXTRA_DEVICE_TOKEN,
				deviceToken);
		write(editor,
				EXTRA_DEVICE_TOKEN_ID,
				deviceTokenId);
		write(editor,
				EXTRA_USER_UUID,
				userUuid);
		write(editor,
				EXTRA_DEVICE_UUID,
				deviceUuid);
		write(editor,
				EXTRA_ENROLLMENT_UUID,
				enrollmentUuid);
		write(editor,
				EXTRA_USERNAME,
				username);
		write(editor,
				EXTRA_PASSWORD,
				password);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The field order here must match the parcel constructor exactly, since Parcel values are read
	 * back by position.
	 */
	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		out.writeString(fromPackageName);
		out.writeString(toPackageName);
		out.writeInt(fromVersionCode);
		out.writeInt(toVersionCode);
		out.writeString(serverUrl);
		out.writeString(deviceToken);
		out.writeString(deviceTokenId);
		out.writeString(userUuid);
		out.writeString(deviceUuid);
		out.writeString(enrollmentUuid);
		out.writeString(username);
		out.writeString(password);
	}

	/**
	 * Reads in the order writeToParcel wrote, and a mismatch would shift every later field.
	 */
	protected MigrationInfo(final Parcel in) {
		fromPackageName = in.readString();
		toPackageName = in.readString();
		fromVersionCode = in.readInt();
		toVersionCode = in.readInt();
		serverUrl = in.readString();
		deviceToken = in.readString();
		deviceTokenId = in.readString();
		userUuid = in.readString();
		deviceUuid = in.readString();
		enrollmentUuid = in.readString();
		username = in.readString();
		password = in.readString();
	}

	public static final Creator<MigrationInfo> CREATOR = new Creator<MigrationInfo>() {
		@Override
		public MigrationInfo createFromParcel(final Parcel in) {
			return new MigrationInfo(in);
		}

		@Override
		public MigrationInfo[] newArray(int size) {
			return new MigrationInfo[size];
		}
	};
}
