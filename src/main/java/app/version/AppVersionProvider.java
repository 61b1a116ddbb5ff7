package app.version;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppVersionProvider {

    private AppVersionProvider() {
    }

    /**
     * The version name of this app, or an empty string when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The version name of this app (BuildInfoProvider). */
    public static String getVersion(Context context) {
        return getVersionName(context);
    }

    /** The version name of this app, sent with the device record (PushData). */
    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    /** The version name of this app as a screen's footer shows it (SwitchSessionActivity). */
    public static String getVersionText(Context context) {
        return getVersionName(context);
    }
}
