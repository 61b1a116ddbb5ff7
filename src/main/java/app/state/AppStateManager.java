package app.state;

import android.content.Context;

import app.session.SessionHolder;

import com.misalia.relution.model.security.DeviceCredentials;

/**
 * The state of the app that decides the first screen: whether the session of the enrolled device
 * is still valid, and whether its setup is complete.
 */
public class AppStateManager {

    private final Context context;
    private final SessionHolder sessionHolder;
    private final Settings settings = new Settings();

    public AppStateManager(Context context, SessionHolder sessionHolder) {
        this.context = context;
        this.sessionHolder = sessionHolder;
    }

    public Context getAppContext() {
        return context;
    }

    /** The device is enrolled but its session has been ended, so the user has to sign in again. */
    public boolean isSessionInvalid() {
        DeviceCredentials session = sessionHolder.getSession();
        return session.isEnrolled() && !session.isActive();
    }

    public Settings getSettings() {
        return settings;
    }

    /** The settings of the device's setup. */
    public class Settings {

        /** The device is enrolled and no setup is under way. */
        public boolean isSetupComplete() {
            DeviceCredentials session = sessionHolder.getSession();
            return session.isEnrolled() && !session.isSetupStarted();
        }
    }
}
