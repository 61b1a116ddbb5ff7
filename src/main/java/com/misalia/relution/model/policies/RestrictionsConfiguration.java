/*
 * Carries a restrictions policy as a set of boolean flags that Gson fills from JSON and that are
 * read through one getter per flag. Each field maps to the JSON key named in its SerializedName,
 * and a key absent from the JSON leaves its flag false. The flags are volatile, so a configuration
 * filled on one thread can be read on another. The constructor tags the configuration with its
 * resource id through the PolicyConfiguration superclass.
 */
package com.misalia.relution.model.policies;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.resources.ResourceIds;

public class RestrictionsConfiguration extends PolicyConfiguration
{
    /**
     * Expose marks each flag for a Gson instance that only handles exposed fields. The
     * SerializedName, not the field name, is the JSON key, so renaming a field keeps the JSON
     * format while editing a key changes it.
     */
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

    /**
     * Key allowOnWiFi; it is read back through isAllowedOnWifi, whose casing differs.
     */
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

    @Expose
    @SerializedName("allowUsbHostStorage")
    private volatile boolean mAllowUsbHostStorage;

    /**
     * The key is setUsbMediaPlayerAvailability rather than an allow name, so payloads must use
     * that spelling; isUsbMediaPlayerAllowed reports it.
     */
    @Expose
    @SerializedName("setUsbMediaPlayerAvailability")
    private volatile boolean mAllowUsbMediaPlayer;

    /**
     * The key is setUsbTethering, which differs from the field name; isUsbTetheringAllowed reports
     * it.
     */
    @Expose
    @SerializedName("setUsbTethering")
    private volatile boolean mAllowUsbTethering;

    @Expose
    @SerializedName("allowVoiceDialer")
    private volatile boolean mAllowVoiceDialer;

    @Expose
    @SerializedName("allowYoutube")
    private volatile boolean mAllowYoutube;

    /**
     * These three fields drop the m prefix the other fields use; their keys match the field names.
     */
    @Expose
    @SerializedName("allowMultipleUsers")
    private volatile boolean allowMultipleUsers;

    @Expose
    @SerializedName("allowUserCreation")
    private volatile boolean allowUserCreation;

    @Expose
    @SerializedName("allowUserRemoval")
    private volatile boolean allowUserRemoval;

    /**
     * The flags from here on are phrased as disable or enforce, so a true value is reported by
     * their getters as disabled or enforced, the opposite sense of the allow flags above.
     */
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
    @SerializedName("disableDateTimeChange")
    private volatile boolean disableDateTimeChange;

    @Expose
    @SerializedName("disableGpsStateChange")
    private volatile boolean disableGpsStateChange;

    @Expose
    @SerializedName("enforceDeviceEncryption")
    private volatile boolean mEnforceDeviceEncryption;

    @Expose
    @SerializedName("enforceSdCardEncryption")
    private volatile boolean mEnforceSdCardEncryption;

    /**
     * Returned unchanged by isRestrictedToRoaming.
     */
    @Expose
    @SerializedName("restrictToRoaming")
    private volatile boolean mRestrictToRoaming;

    /**
     * The no-arg constructor lets Gson create the instance through it, so every flag starts false
     * before any JSON value is applied.
     */
    public RestrictionsConfiguration()
    {
        super(ResourceIds.RESTRICTIONS_CONFIGURATION);
    }

    /**
     * Each getter returns its flag exactly as deserialized and never combines related flags;
     * isSdCardWriteAllowed, for example, does not check isSdCardAccessAllowed.
     */
    public boolean isAllowedOnWifi()
    {
        return mAllowOnWiFi;
    }

    public boolean isBrowserAllowed()
    {
        return mAllowBrowser;
    }

    public boolean isCameraDisabled()
    {
        return mDisableCamera;
    }

    public boolean isClipboardAllowed()
    {
        return mAllowClipboard;
    }

    public boolean isDeviceEncryptionEnforced()
    {
        return mEnforceDeviceEncryption;
    }

    /**
     * The getter name follows the field, so this returns true when date and time changes are
     * disabled.
     */
    public boolean isDisableDateTimeChange()
    {
        return disableDateTimeChange;
    }

    public boolean isDisableGpsStateChange()
    {
        return disableGpsStateChange;
    }

    public boolean isDisableRootDetection()
    {
        return mDisableRootDetection;
    }

    public boolean isFactoryResetAllowed()
    {
        return mAllowFactoryReset;
    }

    public boolean isGoogleBackupAllowed()
    {
        return mAllowGoogleBackup;
    }

    public boolean isGoogleCrashReportingAllowed()
    {
        return mAllowGoogleCrashReporting;
    }

    public boolean isGooglePlayAllowed()
    {
        return mAllowGooglePlay;
    }

    public boolean isKeyguardFeaturesDisabled()
    {
        return mDisableKeyguardFeatures;
    }

    public boolean isLockScreenShortcutViewDisabled()
    {
        return mDisableLockScreenShortcutView;
    }

    public boolean isLockScreenWidgetViewDisabled()
    {
        return mDisableLockScreenWidgetView;
    }

    /**
     * The user flags are independent, so isUserCreationAllowed can be true while this returns
     * false.
     */
    public boolean isMultipleUsersAllowed()
    {
        return allowMultipleUsers;
    }

    public boolean isNonPlayAppsAllowed()
    {
        return mAllowNonPlayApps;
    }

    public boolean isOtaUpgradeAllowed()
    {
        return mAllowOtaUpgrade;
    }

    public boolean isRestrictedToRoaming()
    {
        return mRestrictToRoaming;
    }

    public boolean isSafeBootDisabled()
    {
        return mDisableSafeBoot;
    }

    public boolean isScreenCaptureAllowed()
    {
        return mAllowScreenCapture;
    }

    public boolean isSdCardAccessAllowed()
    {
        return mAllowSdCardAccess;
    }

    public boolean isSdCardEncryptionEnforced()
    {
        return mEnforceSdCardEncryption;
    }

    public boolean isSdCardWriteAllowed()
    {
        return mAllowSdCardWrite;
    }

    public boolean isSettingsAllowed()
    {
        return mAllowSettings;
    }

    public boolean isUsbDebuggingAllowed()
    {
        return mAllowUsbDebugging;
    }

    public boolean isUsbHostStorageAllowed()
    {
        return mAllowUsbHostStorage;
    }

    /**
     * Backed by the setUsbMediaPlayerAvailability key.
     */
    public boolean isUsbMediaPlayerAllowed()
    {
        return mAllowUsbMediaPlayer;
    }

    /**
     * Backed by the setUsbTethering key.
     */
    public boolean isUsbTetheringAllowed()
    {
        return mAllowUsbTethering;
    }

    public boolean isUserCreationAllowed()
    {
        return allowUserCreation;
    }

    public boolean isUserRemovalAllowed()
    {
        return allowUserRemoval;
    }

    public boolean isVoiceDialerAllowed()
    {
        return mAllowVoiceDialer;
    }

    /**
     * Reads the allowYoutube key; the getter capitalises YouTube differently from the field and
     * key.
     */
    public boolean isYouTubeAllowed()
    {
        return mAllowYoutube;
    }
}
