package formatting;

import android.content.Context;

import app.version.AppVersionProvider;

public final class AppInfoFormatter {

    private AppInfoFormatter() {
    }

    /** The app's name and version for a screen's footer. */
    public static String format(Context context) {
        return AppVersionProvider.getVersionText(context);
    }
}
