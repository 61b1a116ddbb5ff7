package device;

import android.app.admin.DevicePolicyManager;

/**
 * Maps the passcode quality names of a passcode policy to the device policy manager's levels.
 */
public final class PasswordQuality {

    private PasswordQuality() {
    }

    /** The level of the quality; an unknown or missing name has no requirement. */
    public static int toLevel(String quality) {
        if (quality == null) {
            return DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED;
        }
        switch (quality) {
            case "BIOMETRIC_WEAK":
                return DevicePolicyManager.PASSWORD_QUALITY_BIOMETRIC_WEAK;
            case "SOMETHING":
                return DevicePolicyManager.PASSWORD_QUALITY_SOMETHING;
            case "NUMERIC":
                return DevicePolicyManager.PASSWORD_QUALITY_NUMERIC;
            case "NUMERIC_COMPLEX":
                return DevicePolicyManager.PASSWORD_QUALITY_NUMERIC_COMPLEX;
            case "ALPHABETIC":
                return DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC;
            case "ALPHANUMERIC":
                return DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC;
            case "COMPLEX":
                return DevicePolicyManager.PASSWORD_QUALITY_COMPLEX;
            default:
                return DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED;
        }
    }
}
