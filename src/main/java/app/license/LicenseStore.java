package app.license;

import android.content.SharedPreferences;

/**
 * The user's choice whether the app may report the installed apps to the server. Until a choice is
 * made, the wizard asks for it.
 */
public class LicenseStore {
    private static final String KEY_ACCEPTED = "app.license.LicenseStore.installedAppsAccepted";

    private final SharedPreferences preferences;

    public LicenseStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public void setAccepted(boolean accepted) {
        preferences.edit().putBoolean(KEY_ACCEPTED, accepted).apply();
    }

    public boolean isLicenseAccepted() {
        return preferences.getBoolean(KEY_ACCEPTED, false);
    }

    /** True while the user has not chosen yet. */
    public boolean needsAppPermission() {
        return !preferences.contains(KEY_ACCEPTED);
    }

    public boolean isTermsChoiceEnabled() {
        return needsAppPermission();
    }

    public boolean isInstalledAppsEnabled() {
        return isLicenseAccepted();
    }

    public void setInstalledAppsEnabled(boolean enabled) {
        setAccepted(enabled);
    }
}
