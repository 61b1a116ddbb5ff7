/*
 * Holds the device restriction settings received as JSON, with each flag filled by Gson through
 * its serialized name, and turns them into display properties, a compliance result and enforcement
 * steps. addProperties lists each active restriction, marked as unsupported where the platform
 * check fails. checkCompliance picks exactly one outcome for the violation builder, from a fixed
 * order of encryption and compatibility checks. doEnforce first requires device admin, then a
 * sufficient passcode, then starts device encryption before handing over to apply. Support checks
 * compare AndroidVersion.sdkLevel with fixed thresholds or test whether a Knox
 * EnterpriseDeviceManager is present, and the list of unsupported restrictions is cached after its
 * first use.
 */
package com.misalia.relution.model.policies;

import android.annotation.TargetApi;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.R;
import com.misalia.relution.Relution;
import platform.AndroidVersion;
import com.misalia.relution.platform.task.PolicyStateChangeTask;
import com.misalia.relution.model.entities.mdm.ViolationBuilder;
import com.samsung.android.knox.EnterpriseDeviceManager;

import app.util.StringUtils;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RestrictionsPolicy extends BasePolicy {

	/**
	 * Reason texts passed to the violation builder; the unsupported-restrictions text is a format
	 * string whose %s receives the joined, truncated label list.
	 */
	private static final String REASON_NO_DEVICE_ENCRYPTION = "Device encryption enforced, but device is not encrypted.";
	private static final String REASON_NO_SD_CARD_ENCRYPTION = "SD card encryption enforced, but SD card is not encrypted.";
	private static final String REASON_RESOLVED = "All restrictions are enforced and satisfied.";
	private static final String REASON_UNSUPPORTED_RESTRICTIONS = "Unsupported restrictions: %s.";

	/**
	 * Each flag below is filled by Gson from the JSON key in its SerializedName and is volatile so
	 * that a value written on one thread is seen by others. For the allow flags false means the
	 * restriction is active, while for the disable and enforce flags true means it is active.
	 */
	@Expose
	@SerializedName("disableDateTimeChange")
	private volatile boolean disableDateTimeChange;

	@Expose
	@SerializedName("disableGpsStateChange")
	private volatile boolean disableGpsStateChange;

	@Expose
	@SerializedName("allowBrowser")
	private volatile boolean mAllowBrowser;

	@Expose
	@SerializedName("allowClipboard")
	private volatile boolean mAllowClipboard;

	@Expose
	@SerializedName("allowFactoryReset")
	private volatile boolean mAllowFactoryReset;

	@Expose
	@SerializedName("allowGoogleBackup")
	private volatile boolean mAllowGoogleBackup;

	@Expose
	@SerializedName("allowGoogleCrashReporting")
	private volatile boolean mAllowGoogleCrashReporting;

	@Expose
	@SerializedName("allowGooglePlay")
	private volatile boolean mAllowGooglePlay;

	@Expose
	@SerializedName("allowNonPlayApps")
	private volatile boolean mAllowNonPlayApps;

	@Expose
	@SerializedName("allowOnWiFi")
	private volatile boolean mAllowOnWiFi;

	@Expose
	@SerializedName("allowOtaUpgrade")
	private volatile boolean mAllowOtaUpgrade;

	@Expose
	@SerializedName("allowScreenCapture")
	private volatile boolean mAllowScreenCapture;

	@Expose
	@SerializedName("allowSdCardAccess")
	private volatile boolean mAllowSdCardAccess;

	@Expose
	@SerializedName("allowSdCardWrite")
	private volatile boolean mAllowSdCardWrite;

	@Expose
	@SerializedName("allowSettings")
	private volatile boolean mAllowSettings;

	@Expose
	@SerializedName("allowUsbDebugging")
	private volatile boolean mAllowUsbDebugging;

	/**
	 * The JSON key differs from the field name, so renaming either side breaks deserialization;
	 * false means USB media player use is denied.
	 */
	@Expose
	@SerializedName("setUsbMediaPlayerAvailability")
	private volatile boolean mAllowUsbMediaPlayer;

	@Expose
	@SerializedName("setUsbTethering")
	private volatile boolean mAllowUsbTethering;

	@Expose
	@SerializedName("allowUsbHostStorage")
	private volatile boolean mAllowUsbHostStorage;

	@Expose
	@SerializedName("allowVoiceDialer")
	private volatile boolean mAllowVoiceDialer;

	@Expose
	@SerializedName("allowYoutube")
	private volatile boolean mAllowYoutube;

	@Expose
	@SerializedName("disableCamera")
	private volatile boolean mDisableCamera;

	@Expose
	@SerializedName("disableKeyguardFeatures")
	private volatile boolean mDisableKeyguardFeatures;

	@Expose
	@SerializedName("disableLockScreenShortcutView")
	private volatile boolean mDisableLockScreenShortcutView;

	@Expose
	@SerializedName("disableLockScreenWidgetView")
	private volatile boolean mDisableLockScreenWidgetView;

	@Expose
	@SerializedName("disableRootDetection")
	private volatile boolean mDisableRootDetection;

	@Expose
	@SerializedName("disableSafeBoot")
	private volatile boolean mDisableSafeBoot;

	@Expose
	@SerializedName("enforceDeviceEncryption")
	private volatile boolean mEnforceDeviceEncryption;

	@Expose
	@SerializedName("enforceSdCardEncryption")
	private volatile boolean mEnforceSdCardEncryption;

	/**
	 * When true, addProperties also reports mAllowOnWiFi, which is shown only together with this
	 * flag.
	 */
	@Expose
	@SerializedName("restrictToRoaming")
	private volatile boolean mRestrictToRoaming;

	/**
	 * Lazily built by getUnsupportedRestrictions; it has no Expose annotation and starts out null,
	 * so the first call computes it.
	 */
	private List<String> mUnsupportedRestrictions;

	/**
	 * Passes the string resource that gives the policy its display name to BasePolicy.
	 */
	public RestrictionsPolicy() {
		super(R.string.policy_restrictions_name);
	}

	/**
	 * Adds one readable label for each active restriction whose support check fails, so an empty
	 * list means every checked restriction can be applied. For example, with mAllowClipboard false
	 * and isDenyClipboardSupported false, "deny clipboard" is added. The labels end up in the
	 * partial-support reason and decide compatibility level 1.
	 */
	private List<String> createUnsupportedRestrictions() {
		List<String> unsupportedRestrictions = new ArrayList<String>();
		if (isDeviceEncryptionEnforced() && !isDeviceEncryptionSupported()) {
			unsupportedRestrictions.add("enforce device encryption");
		}
		if (isSdCardEncryptionEnforced() && !isSdCardEncryptionSupported()) {
			unsupportedRestrictions.add("enforce SD card encryption");
		}
		if (!isSdCardAccessAllowed() && !isDenySdCardAccessSupported()) {
			unsupportedRestrictions.add("deny SD card access");
		}
		if (!isSdCardWriteAllowed() && !isDenySdCardWriteSupported()) {
			unsupportedRestrictions.add("deny SD card write");
		}
		if (isKeyguardFeaturesDisabled() && !isDenyKeyguardFeaturesSupported()) {
			unsupportedRestrictions.add("deny Keyguard features");
		}
		if (!isNonPlayAppsAllowed() && !isDenyNonPlayAppsSupported()) {
			unsupportedRestrictions.add("deny non-Play-Store apps");
		}
		if (!isScreenCaptureAllowed() && !isDenyScreenCaptureSupported()) {
			unsupportedRestrictions.add("deny screen capture");
		}
		if (!isClipboardAllowed() && !isDenyClipboardSupported()) {
			unsupportedRestrictions.add("deny clipboard");
		}
		if (!isGoogleBackupAllowed() && !isDenyGoogleBackupSupported()) {
			unsupportedRestrictions.add("deny Google backup");
		}
		if (!isVoiceDialerAllowed() && !isDenyVoiceDialerSupported()) {
			unsupportedRestrictions.add("deny voice dialer");
		}
		if (!isUsbDebuggingAllowed() && !isDenyUsbDebuggingSupported()) {
			unsupportedRestrictions.add("deny USB debugging");
		}
		if (!isGoogleCrashReportingAllowed() && !isDenyGoogleCrashReportingSupported()) {
			unsupportedRestrictions.add("deny Google crash reporting");
		}
		if (!isFactoryResetAllowed() && !isDenyFactoryResetSupported()) {
			unsupportedRestrictions.add("deny factory reset");
		}
		if (!isOtaUpgradeAllowed() && !isDenyOTAUpgradeSupported()) {
			unsupportedRestrictions.add("deny OTA upgrade");
		}
		if (!isGooglePlayAllowed() && !isDenyGooglePlaySuported()) {
			unsupportedRestrictions.add("deny Play Store");
		}
		if (!isYouTubeAllowed() && !isDenyYouTubeSupported()) {
			unsupportedRestrictions.add("deny YouTube");
		}
		if (!isBrowserAllowed() && !isDenyBrowserSupported()) {
			unsupportedRestrictions.add("deny browser");
		}
		if (!isSettingsAllowed() && !isDenySettingsSupported()) {
			unsupportedRestrictions.add("deny settings");
		}
		return unsupportedRestrictions;
	}

	/**
	 * Marks the result as pending rather than violated, shows a notification pointing the user to
	 * the encryption resolution, and lets the builder escalate to violated once it has stayed
	 * pending for one day.
	 */
	private void createViolationDeviceEncryption(ViolationBuilder builder) {
		builder.setStatus("PENDING");
		builder.setReason(REASON_NO_DEVICE_ENCRYPTION);
		builder.setResolution(R.string.policy_restrictions_violation_device_encryption);
		builder.setShowNotification(true);
		builder.setViolatedIfPendingAfter(1, TimeUnit.DAYS);
	}

	/**
	 * With labels "deny clipboard" and "deny YouTube" the joined text is "deny clipboard, deny
	 * YouTube" (28 characters, under the 100-character cut), giving the reason "Unsupported
	 * restrictions: deny clipboard, deny YouTube.".
	 */
	private void createViolationPartialSupport(ViolationBuilder builder) {
		String unsupportedRestrictions = StringUtils.join(getUnsupportedRestrictions(), ", ");
		builder.setNotCompatible();
		builder.setReason(REASON_UNSUPPORTED_RESTRICTIONS, StringUtils.truncate(unsupportedRestrictions, 100));
	}

	/**
	 * Same pending, notify and one-day escalation scheme as the device encryption violation, but
	 * with the SD card reason and resolution text.
	 */
	private void createViolationSdCardEncryption(ViolationBuilder builder) {
		builder.setStatus("PENDING");
		builder.setReason(REASON_NO_SD_CARD_ENCRYPTION);
		builder.setResolution(R.string.policy_restrictions_violation_sd_card_encryption);
		builder.setShowNotification(true);
		builder.setViolatedIfPendingAfter(1, TimeUnit.DAYS);
	}

	/**
	 * Computed once and then reused, so the list keeps reflecting the flags and device state at
	 * the first call even if the flags change later.
	 */
	private List<String> getUnsupportedRestrictions() {
		if (mUnsupportedRestrictions == null) {
			mUnsupportedRestrictions = createUnsupportedRestrictions();
		}
		return mUnsupportedRestrictions;
	}

	/**
	 * Each isDeny...Supported check here compares AndroidVersion.sdkLevel with a fixed threshold.
	 * The result decides whether a restriction counts as unsupported in
	 * createUnsupportedRestrictions and is passed as the support flag to properties.addInfo.
	 */
	private static boolean isDenyBrowserSupported() {
		return AndroidVersion.sdkLevel >= 2;
	}

	private static boolean isDenyClipboardSupported() {
		return AndroidVersion.sdkLevel >= 2;
	}

	private static boolean isDenyDateTimeChangeSupported() {
		return AndroidVersion.sdkLevel >= 5;
	}

	private static boolean isDenyFactoryResetSupported() {
		return AndroidVersion.sdkLevel >= 2;
	}

	private static boolean isDenyGoogleBackupSupported() {
		return AndroidVersion.sdkLevel >= 2;
	}

	private static boolean isDenyGoogleCrashReportingSupported() {
		return AndroidVersion.sdkLevel >= 5;
	}

	private static boolean isDenyGooglePlaySuported() {
		return AndroidVersion.sdkLevel >= 1;
	}

	private static boolean isDenyGpsChangeSupported() {
		return AndroidVersion.sdkLevel >= 5;
	}

	/**
	 * Unlike the other checks this one reads the platform API level directly, so it is true from
	 * API 17 upwards.
	 */
	private static boolean isDenyKeyguardFeaturesSupported() {
		return Build.VERSION.SDK_INT > 16;
	}

	private static boolean isDenyLockScreenViewSupported() {
		return AndroidVersion.sdkLevel >= 6;
	}

	private static boolean isDenyNonPlayAppsSupported() {
		return AndroidVersion.sdkLevel >= 2;
	}

	private static boolean isDenyOTAUpgradeSupported() {
		return AndroidVersion.sdkLevel >= 5;
	}

	private static boolean isDenySafeBootSupported() {
		return AndroidVersion.sdkLevel >= 6;
	}

	private static boolean isDenyScreenCaptureSupported() {
		return AndroidVersion.sdkLevel >= 2;
	}

	private static boolean isDenySdCardAccessSupported() {
		return AndroidVersion.sdkLevel >= 2;
	}

	private static boolean isDenySdCardWriteSupported() {
		return AndroidVersion.sdkLevel >= 5;
	}

	private static boolean isDenySettingsSupported() {
		return AndroidVersion.sdkLevel >= 2;
	}

	private static boolean isDenyUsbDebuggingSupported() {
		return AndroidVersion.sdkLevel >= 2;
	}

	private static boolean isDenyUsbHostStorageSupported() {
		return AndroidVersion.sdkLevel >= 6;
	}

	private static boolean isDenyUsbMediaPlayerSupported() {
		return AndroidVersion.sdkLevel >= 2;
	}

	private static boolean isDenyUsbTetheringSupported() {
		return AndroidVersion.sdkLevel >= 2;
	}

	private static boolean isDenyVoiceDialerSupported() {
		return AndroidVersion.sdkLevel >= 2;
	}

	private static boolean isDenyYouTubeSupported() {
		return AndroidVersion.sdkLevel >= 2;
	}

	/**
	 * Any storage encryption status other than unsupported or inactive, such as active or
	 * activating, counts as encrypted.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static boolean isDeviceEncrypted() {
		int encryptionStatus = Relution.getDevicePolicyManager().getStorageEncryptionStatus();
		return encryptionStatus != DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED &&
				encryptionStatus != DevicePolicyManager.ENCRYPTION_STATUS_INACTIVE;
	}

	/**
	 * Reads the same status as isDeviceEncrypted but only rules out the unsupported value, so an
	 * inactive device is supported yet not encrypted.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static boolean isDeviceEncryptionSupported() {
		int encryptionStatus = Relution.getDevicePolicyManager().getStorageEncryptionStatus();
		return encryptionStatus != DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED;
	}

	/**
	 * True when either kind of encryption is enforced; both addProperties and doEnforce use it to
	 * decide whether a sufficient passcode is needed first.
	 */
	private boolean isEncryptionEnforced() {
		return isDeviceEncryptionEnforced() || isSdCardEncryptionEnforced();
	}

	/**
	 * A missing Knox manager means no card can be detected; otherwise a total external capacity of
	 * -1 is treated as no card inserted.
	 */
	private static boolean isSdCardAvailable() {
		EnterpriseDeviceManager edm = Relution.getEnterpriseDeviceManager();
		if (edm == null) {
			return false;
		}
		long totalMemory = edm.getDeviceInventory().getTotalCapacityExternal();
		return totalMemory != -1;
	}

	/**
	 * Returns false when Knox is not available, so on such devices an enforced card is always
	 * reported as not encrypted.
	 */
	private static boolean isSdCardEncrypted() {
		if (!Relution.isKnoxAvailable()) {
			return false;
		}
		return Relution.getEnterpriseDeviceManager().getDeviceSecurityPolicy().isExternalStorageEncrypted();
	}

	/**
	 * Needs both a Knox EnterpriseDeviceManager and AndroidVersion.sdkLevel of at least 2;
	 * checkCompliance and doEnforce only pursue SD card encryption when this is true.
	 */
	private static boolean isSdCardEncryptionSupported() {
		EnterpriseDeviceManager edm = Relution.getEnterpriseDeviceManager();
		return edm != null && AndroidVersion.sdkLevel >= 2;
	}

	/**
	 * Builds the list shown to the user: errors for unmet requirements, plain entries for met
	 * ones, and info entries for each active restriction, carrying its support flag where a check
	 * exists.
	 */
	@Override
	protected void addProperties(Context context, PolicyProperties properties) {
		if (!Relution.isDeviceAdminActive()) {
			properties.addError(R.string.policy_admin_violation_resolution);
		}

		// A passcode entry is listed only when some encryption is enforced, as an error while the
		// active password is insufficient.
		if (isEncryptionEnforced()) {
			if (!Relution.getDevicePolicyManager().isActivePasswordSufficient()) {
				properties.addError(R.string.policy_passcode_violation_resolution);
			} else {
				properties.add(R.string.policy_passcode_violation_resolution);
			}
		}
		// Unsupported, not yet encrypted and encrypted each map to a distinct entry; only the last
		// is a plain property.
		if (isDeviceEncryptionEnforced()) {
			if (!isDeviceEncryptionSupported()) {
				properties.addError(R.string.policy_restrictions_device_encryption_unsupported);
			} else if (!isDeviceEncrypted()) {
				properties.addError(R.string.policy_restrictions_violation_device_encryption);
			} else {
				properties.add(R.string.policy_restrictions_violation_device_encryption);
			}
		}
		// When SD card encryption is unsupported, or the card is already encrypted, the entry is
		// listed as a plain property; only a supported but unencrypted card yields an error.
		if (isSdCardEncryptionEnforced()) {
			if (!isSdCardEncryptionSupported() || isSdCardEncrypted()) {
				properties.add(R.string.policy_restrictions_violation_sd_card_encryption);
			} else {
				properties.addError(R.string.policy_restrictions_violation_sd_card_encryption);
			}
		}

		// The Wi-Fi entry depends on roaming being restricted, so mAllowOnWiFi alone adds nothing.
		if (mRestrictToRoaming) {
			properties.addInfo(R.string.policy_restricted_to_roaming);
		}
		if (mRestrictToRoaming && mAllowOnWiFi) {
			properties.addInfo(R.string.policy_allowed_on_wifi);
		}
		// Disabling root detection is reported as an error entry rather than info.
		if (mDisableRootDetection) {
			properties.addError(R.string.policy_restrictions_disabled_root_detection);
		}

		// From here on, each active restriction adds an info entry whose first argument tells
		// whether the platform check allows it.
		if (disableDateTimeChange) {
			properties.addInfo(isDenyDateTimeChangeSupported(), R.string.policy_restrictions_prohibited_date_time_change);
		}
		if (disableGpsStateChange) {
			properties.addInfo(isDenyGpsChangeSupported(), R.string.policy_restrictions_prohibited_gps_change);
		}
		if (!mAllowBrowser) {
			properties.addInfo(isDenyBrowserSupported(), R.string.policy_restrictions_prohibited_browser);
		}
		if (!mAllowClipboard) {
			properties.addInfo(isDenyClipboardSupported(), R.string.policy_restrictions_prohibited_clipboard);
		}
		if (!mAllowFactoryReset) {
			properties.addInfo(isDenyFactoryResetSupported(), R.string.policy_restrictions_prohibited_factory_reset);
		}
		if (!mAllowGoogleBackup) {
			properties.addInfo(isDenyGoogleBackupSupported(), R.string.policy_restrictions_prohibited_google_backup);
		}
		if (!mAllowGoogleCrashReporting) {
			properties.addInfo(isDenyGoogleCrashReportingSupported(),
					R.string.policy_restrictions_prohibited_google_crash_reports);
		}
		if (!mAllowGooglePlay) {
			properties.addInfo(isDenyGooglePlaySuported(), R.string.policy_restrictions_prohibited_google_play);
		}
		if (!mAllowNonPlayApps) {
			properties.addInfo(isDenyNonPlayAppsSupported(), R.string.policy_restrictions_prohibited_non_play_apps);
		}
		if (!mAllowOtaUpgrade) {
			properties.addInfo(isDenyOTAUpgradeSupported(), R.string.policy_restrictions_prohibited_ota_upgrade);
		}
		if (!mAllowScreenCapture) {
			properties.addInfo(isDenyScreenCaptureSupported(), R.string.policy_restrictions_prohibited_screen_capture);
		}
		if (!mAllowSdCardAccess) {
			properties.addInfo(isDenySdCardAccessSupported(), R.string.policy_restrictions_prohibited_sd_card_access);
		}
		if (!mAllowSdCardWrite) {
			properties.addInfo(isDenySdCardWriteSupported(), R.string.policy_restrictions_prohibited_sd_card_write);
		}
		if (!mAllowSettings) {
			properties.addInfo(isDenySettingsSupported(), R.string.policy_restrictions_prohibited_settings);
		}
		if (!mAllowUsbDebugging) {
			properties.addInfo(isDenyUsbDebuggingSupported(), R.string.policy_restrictions_prohibited_usb_debugging);
		}
		if (!mAllowUsbMediaPlayer) {
			properties.addInfo(isDenyUsbMediaPlayerSupported(),
					R.string.policy_restrictions_prohibited_usb_media_player);
		}
		if (!mAllowUsbTethering) {
			properties.addInfo(isDenyUsbTetheringSupported(), R.string.policy_restrictions_prohibited_usb_tethering);
		}
		if (!mAllowUsbHostStorage) {
			properties.addInfo(isDenyUsbHostStorageSupported(),
					R.string.policy_restrictions_prohibited_usb_host_storage);
		}
		if (!mAllowVoiceDialer) {
			properties.addInfo(isDenyVoiceDialerSupported(), R.string.policy_restrictions_prohibited_voice_dialer);
		}
		if (!mAllowYoutube) {
			properties.addInfo(isDenyYouTubeSupported(), R.string.policy_restrictions_prohibited_youtube);
		}
		// The camera entry has no support flag, unlike the other restrictions.
		if (mDisableCamera) {
			properties.addInfo(R.string.policy_restrictions_prohibited_camera);
		}
		if (mDisableKeyguardFeatures) {
			properties.addInfo(isDenyKeyguardFeaturesSupported(), R.string.policy_restrictions_prohibited_keyguard);
		}
		if (mDisableLockScreenWidgetView) {
			properties.addInfo(isDenyLockScreenViewSupported(),
					R.string.policy_restrictions_prohibited_lock_screen_widget_view);
		}
		if (mDisableLockScreenShortcutView) {
			properties.addInfo(isDenyLockScreenViewSupported(),
					R.string.policy_restrictions_prohibited_lock_screen_shortcut_view);
		}
		if (mDisableSafeBoot) {
			properties.addInfo(isDenySafeBootSupported(), R.string.policy_restrictions_prohibited_safe_boot);
		}
	}

	/**
	 * The first matching branch decides the single outcome. For example, with device encryption
	 * enforced, supported and not active, the device encryption violation is reported even if an
	 * SD card is also unencrypted.
	 */
	@Override
	protected void checkCompliance(ViolationBuilder builder) {
		if (isDeviceEncryptionEnforced() && isDeviceEncryptionSupported() && !isDeviceEncrypted()) {
			createViolationDeviceEncryption(builder);
		} else if (isSdCardEncryptionEnforced() && isSdCardEncryptionSupported() && isSdCardAvailable() && !isSdCardEncrypted()) {
			// Reached only when device encryption is not pending; a card must also be present, so
			// a device without a card passes this step.
			createViolationSdCardEncryption(builder);
		} else if (isDeviceEncryptionEnforced() && !isDeviceEncryptionSupported()) {
			// Enforced device encryption on a device that reports the encryption status as
			// unsupported marks the whole policy as not compatible.
			builder.setNotCompatible();
		} else if (isSdCardEncryptionEnforced() && !isSdCardEncryptionSupported()) {
			builder.setNotCompatible();
		} else if (getCompatibilityLevel() == 1) {
			createViolationPartialSupport(builder);
		} else {
			builder.resolve(REASON_RESOLVED);
		}
	}

	@Override
	protected boolean isDeviceAdminRequired() {
		return true;
	}

	/**
	 * Disabling and enabling are both queued as a PolicyStateChangeTask with the target state, so
	 * the change runs on the task queue instead of the caller's thread.
	 */
	@Override
	protected void doDisable(PolicyCallback callback) {
		PolicyStateChangeTask task = new PolicyStateChangeTask(this, false, callback);
		Relution.getInstance().getTaskQueue().enqueue(task);
	}

	@Override
	protected void doEnable(PolicyCallback callback) {
		PolicyStateChangeTask task = new PolicyStateChangeTask(this, true, callback);
		Relution.getInstance().getTaskQueue().enqueue(task);
	}

	/**
	 * Works in steps that each may stop the chain: device admin, then passcode, then device
	 * encryption, then apply with the SD card decision.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void doEnforce(PolicyCallback callback, Context context) {

		// Without an active device admin nothing else can be applied, so enforcement is handed to
		// the device admin policy with the same callback and stops here.
		if (!Relution.isDeviceAdminActive()) {
			DeviceAdminPolicy.getInstance().enforce(callback, context);
			return;
		}

		// Encryption depends on a sufficient passcode, so the set-password screen is opened and
		// the method returns without applying restrictions; enforcement continues on a later call.
		if (isEncryptionEnforced()) {
			if (!Relution.getDevicePolicyManager().isActivePasswordSufficient()) {
				try {
					Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
					// The activity is started from a non-activity context, which requires a new
					// task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					// The callback is completed only after the activity starts; when no activity
					// handles the intent the error is logged and the method still returns.
					callback.completed();
				} catch (ActivityNotFoundException e) {
					Logger.error(e, "Unable to start passcode activity", new Object[0]);
				}
				return;
			}
		}
		// The encryption screen is started without returning, so restrictions are applied in the
		// same call while encryption proceeds.
		if (isDeviceEncryptionEnforced() && isDeviceEncryptionSupported()) {
			if (!isDeviceEncrypted()) {
				try {
					Intent intent = new Intent(DevicePolicyManager.ACTION_START_ENCRYPTION);
					intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Logger.error(e, "Unable to start encryption activity", new Object[0]);
				}
			}
		}
		// SD card encryption is requested from apply only when it is supported and the card is not
		// yet encrypted.
		boolean encryptSdCard = false;
		if (isSdCardEncryptionEnforced() && isSdCardEncryptionSupported()) {
			if (!isSdCardEncrypted()) {
				encryptSdCard = true;
			}
		}
		// apply receives the callback and performs the actual restriction and SD card encryption
		// work.
		apply(callback, encryptSdCard);
	}

	/**
	 * Two instances are equal when both are RestrictionsPolicy and share the same enabled state;
	 * the restriction flags are not compared.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		boolean equal = false;
		if (obj instanceof RestrictionsPolicy) {
			RestrictionsPolicy that = (RestrictionsPolicy) obj;
			equal = this.isEnabled() == that.isEnabled();
		}
		return equal;
	}

	/**
	 * 0 means not compatible according to BasePolicy, 1 means some active restriction is
	 * unsupported, and 2 means full support.
	 */
	@Override
	public int getCompatibilityLevel() {
		if (!isCompatible()) {
			return 0;
		} else if (getUnsupportedRestrictions().size() > 0) {
			return 1;
		}
		return 2;
	}

	@Override
	public String getDescription() {
		return getString(R.string.policy_restrictions_description);
	}

	@Override
	public int getExplanation() {
		return R.string.policy_restrictions_explanation;
	}

	/**
	 * Matches equals by hashing only the enabled state, using the same values as Boolean.hashCode
	 * (1231 for true, 1237 for false).
	 */
	@Override
	public int hashCode() {
		return isEnabled() ? 1231 : 1237;
	}

	/**
	 * Only meaningful together with isRestrictedToRoaming, as addProperties shows.
	 */
	@Override
	public boolean isAllowedOnWifi() {
		return mAllowOnWiFi;
	}

	/**
	 * The allow getters return true while the feature stays permitted, so a false result means the
	 * restriction is active.
	 */
	public boolean isBrowserAllowed() {
		return mAllowBrowser;
	}

	public boolean isCameraDisabled() {
		return mDisableCamera;
	}

	public boolean isClipboardAllowed() {
		return mAllowClipboard;
	}

	public boolean isDeviceEncryptionEnforced() {
		return mEnforceDeviceEncryption;
	}

	public boolean isDisableDateTimeChange() {
		return disableDateTimeChange;
	}

	public boolean isDisableGpsStateChange() {
		return disableGpsStateChange;
	}

	public boolean isDisableRootDetection() {
		return mDisableRootDetection;
	}

	public boolean isFactoryResetAllowed() {
		return mAllowFactoryReset;
	}

	public boolean isGoogleBackupAllowed() {
		return mAllowGoogleBackup;
	}

	public boolean isGoogleCrashReportingAllowed() {
		return mAllowGoogleCrashReporting;
	}

	public boolean isGooglePlayAllowed() {
		return mAllowGooglePlay;
	}

	public boolean isKeyguardFeaturesDisabled() {
		return mDisableKeyguardFeatures;
	}

	public boolean isLockScreenShortcutViewDisabled() {
		return mDisableLockScreenShortcutView;
	}

	public boolean isLockScreenWidgetViewDisabled() {
		return mDisableLockScreenWidgetView;
	}

	/**
	 * Merging follows equals, so any two restriction policies with the same enabled state are
	 * mergeable whatever their flags.
	 */
	@Override
	public boolean isMergeable(BasePolicy policy) {
		return equals(policy);
	}

	public boolean isNonPlayAppsAllowed() {
		return mAllowNonPlayApps;
	}

	public boolean isOtaUpgradeAllowed() {
		return mAllowOtaUpgrade;
	}

	@Override
	public boolean isRestrictedToRoaming() {
		return mRestrictToRoaming;
	}

	public boolean isSafeBootDisabled() {
		return mDisableSafeBoot;
	}

	public boolean isScreenCaptureAllowed() {
		return mAllowScreenCapture;
	}

	public boolean isSdCardAccessAllowed() {
		return mAllowSdCardAccess;
	}

	public boolean isSdCardEncryptionEnforced() {
		return mEnforceSdCardEncryption;
	}

	public boolean isSdCardWriteAllowed() {
		return mAllowSdCardWrite;
	}

	public boolean isSettingsAllowed() {
		return mAllowSettings;
	}

	public boolean isUsbDebuggingAllowed() {
		return mAllowUsbDebugging;
	}

	public boolean isUsbHostStorageAllowed() {
		return mAllowUsbHostStorage;
	}

	public boolean isUsbMediaPlayerAllowed() {
		return mAllowUsbMediaPlayer;
	}

	public boolean isUsbTetheringAllowed() {
		return mAllowUsbTethering;
	}

	public boolean isVoiceDialerAllowed() {
		return mAllowVoiceDialer;
	}

	public boolean isYouTubeAllowed() {
		return mAllowYoutube;
	}

	/**
	 * Type string attached to violations raised by this policy.
	 */
	@Override
	public String getViolationType() {
		return "RESTRICTION_INVALID";
	}

	/**
	 * Returns true for every manufacturer; the parameter is not consulted.
	 */
	@Override
	protected boolean isForceRequired(String deviceManufacturer) {
		return true;
	}
}
