package formatting;

import android.content.Context;

import com.misalia.relution.R;
import com.misalia.relution.model.entities.app.AppVersionModel;

/**
 * What the user should know about a store version on its detail screen: that it is not released
 * yet, or that the installed app is older than it. Null when there is nothing to say.
 */
public class AppStatusMessage {

    private final Context context;
    private final AppVersionModel version;

    public AppStatusMessage(final Context context, final AppVersionModel version) {
        this.context = context;
        this.version = version;
    }

    public String getMessage() {
        if (!"RELEASE".equals(version.getReleaseState())) {
            return context.getString(R.string.app_status_not_released, version.getReleaseState());
        }
        if (version.getInstallationState() == 3) {
            return context.getString(R.string.app_status_update_available, version.getVersionName());
        }
        return null;
    }
}
