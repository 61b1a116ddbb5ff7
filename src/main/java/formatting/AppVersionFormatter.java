package formatting;

import android.content.Context;
import android.text.TextUtils;

import com.misalia.relution.model.entities.app.AppVersionModel;

/**
 * Names of app versions as screens show them.
 */
public final class AppVersionFormatter {

    private AppVersionFormatter() {
    }

    /**
     * The app name with the version name, e.g. "Mail 2.1".
     */
    public static String getDisplayName(Context context, AppVersionModel version) {
        String name = version.getName().toString();
        if (TextUtils.isEmpty(name)) {
            name = version.getPackageName();
        }
        return TextUtils.isEmpty(version.getVersionName()) ? name : name + " " + version.getVersionName();
    }
}
