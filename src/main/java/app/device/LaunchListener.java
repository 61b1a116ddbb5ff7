package app.device;

import com.misalia.relution.model.entities.app.AppModel;
import com.misalia.relution.model.entities.app.AppVersionModel;

/**
 * Launches and looks up the store's app versions on this device.
 */
public interface LaunchListener {

    /** Opens the installed app of the version. */
    void launch(AppVersionModel version);

    /** Whether the version's app is installed here. */
    boolean isInstalled(AppVersionModel version);

    /** The version of the store app that this device gets, or null when it has none. */
    AppVersionModel getVersionModel(AppModel app);

    /** Whether apps are launched from the kiosk. */
    boolean isEnabled();
}
