/*
 * Sets or clears a restrictions policy's device restrictions in one task run. Every restriction
 * value goes through allow, so the same code both applies the policy (enable true) and lifts
 * everything to permissive (enable false). execute runs the Knox part when Knox is present and,
 * independently, the platform part below Android 10 with an active device admin, so both may run
 * on one device; it reports success when neither throws.
 */
package app.kiosk;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.os.Build;

import app.logging.Logger2;

import com.misalia.relution.Relution;
import com.misalia.relution.model.policies.RestrictionsConfigurationService;
import com.misalia.threading.DownloadError;
import com.misalia.threading.Task3;
import com.samsung.android.knox.restriction.RestrictionPolicy;

/**
 * Puts the restrictions of a restrictions policy on the device, or lifts them all: through the
 * Knox restriction policy where Knox is present, and the camera and keyguard restrictions through
 * the device policy manager below Android 10, where the platform still offers them.
 */
public class ConfigurationTask extends Task3 {

    private final RestrictionsConfigurationService service;
    private final boolean enable;

    public ConfigurationTask(RestrictionsConfigurationService service, boolean enable, Callback callback) {
        super(callback);
        this.service = service;
        this.enable = enable;
    }

    /** The value to set: the policy's value while enabling, the permissive one while disabling. */
    private boolean allow(boolean allowed) {
        // Example: enable true with a policy value of false gives false; enable false gives true
        // whatever the policy says.
        return !enable || allowed;
    }

    private void applyKnoxRestrictions() {
        RestrictionPolicy policy = Relution.getEnterpriseDeviceManager().getRestrictionPolicy();
        policy.allowClipboardEnabled(allow(service.isClipboardAllowed()));
        policy.allowFactoryReset(allow(service.isFactoryResetAllowed()));
        policy.allowGoogleCrashReport(allow(service.isGoogleCrashReportingAllowed()));
        policy.allowOTAUpgrade(allow(service.isOtaUpgradeAllowed()));
        policy.setSdCardState(allow(service.isSdCardAccessAllowed()));
        policy.allowSDCardWrite(allow(service.isSdCardWriteAllowed()));
        policy.allowSettingsChanges(allow(service.isSettingsAllowed()));
        policy.setUsbDebuggingEnabled(allow(service.isUsbDebuggingAllowed()));
        policy.setScreenCapture(allow(service.isScreenCaptureAllowed()));
        policy.setBackup(allow(service.isGoogleBackupAllowed()));
        policy.setAllowNonMarketApps(allow(service.isNonPlayAppsAllowed()));
        policy.setUsbMediaPlayerAvailability(allow(service.isUsbMediaPlayerAllowed()));
        policy.setUsbTethering(allow(service.isUsbTetheringAllowed()));
        policy.allowUsbHostStorage(allow(service.isUsbHostStorageAllowed()));
        // Safe boot and camera are stored as disabled flags, so they are negated to the allowed
        // sense before allow; with safe boot disabled, enabling gives allowSafeMode(false) and
        // lifting gives true.
        policy.allowSafeMode(allow(!service.isSafeBootDisabled()));
        policy.setCameraState(allow(!service.isCameraDisabled()));
    }

    private void applyPlatformRestrictions() {
        DevicePolicyManager devicePolicyManager = Relution.getDevicePolicyManager();
        ComponentName admin = Relution.getAdmin().getComponentName();
        // Negated back because this call takes a disabled flag: enabling with the camera disabled
        // gives allow(false), so setCameraDisabled(true); lifting gives allow(true), so false.
        devicePolicyManager.setCameraDisabled(admin, !allow(!service.isCameraDisabled()));
        // Keyguard features are all or nothing here: allowed means none disabled, otherwise all.
        devicePolicyManager.setKeyguardDisabledFeatures(admin, allow(!service.isKeyguardFeaturesDisabled())
                ? DevicePolicyManager.KEYGUARD_DISABLE_FEATURES_NONE : DevicePolicyManager.KEYGUARD_DISABLE_FEATURES_ALL);
    }

    @Override
    protected DownloadError execute() {
        Logger2.info("%s restrictions", enable ? "Apply" : "Lift");
        if (Relution.isKnoxAvailable()) {
            applyKnoxRestrictions();
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && Relution.isDeviceAdminActive()) {
            applyPlatformRestrictions();
        }
        return DownloadError.success();
    }

    @Override
    public String toString() {
        return "ConfigurationTask{enable = " + enable + "}";
    }
}
