/*
 * Stores the push token locally and registers the device with the server when the token changes.
 * setToken saves the token. For sessions with MDM enabled, it then asks DeviceManager to send the
 * device unless the last token the server confirmed is the same. The callback records a token as
 * confirmed only if it is still the current one. getToken, setToken and the callback's check all
 * hold the same instance lock.
 */
package app.device;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.misalia.relution.Relution;
import com.misalia.threading.DownloadError;
import com.misalia.threading.Task3;

import app.logging.Logger2;
import app.session.SessionHolder;

import java.util.Objects;

/**
 * Registers the push device token with the server.
 */
public class PushTokenManager {
    private final DeviceManager tokenRegistry;
    private final SessionHolder deviceSource;

    PushTokenManager(DeviceManager tokenRegistry, SessionHolder deviceSource) {
        this.tokenRegistry = tokenRegistry;
        this.deviceSource = deviceSource;
    }

    /**
     * Compares against the last token the server confirmed, not the stored current token, so a
     * failed registration is retried the next time the same token is set.
     */
    private void sendDeviceToServer(String deviceToken) {
        if (!this.deviceSource.getSession().isMdmEnabled())
            return;

        String prevDeviceToken = Relution.getPreferences().getString("com.misalia.relution.managers.PushTokenManager.MDM_DEVICE_TOKEN", null);
        if (Objects.equals(deviceToken, prevDeviceToken)) {
            Logger2.info("Device token is unchanged, do not need to send MDM device.");
            return;
        }

        RegistrationCallback callback = new RegistrationCallback(deviceToken);
        Logger2.debug("Send MDM device for token \"%s\" to server…", deviceToken);
        tokenRegistry.sendDevice(0, callback);
    }

    public synchronized String getToken() {
        return Relution.getPreferences().getString("com.misalia.relution.managers.PushTokenManager.TOKEN", null);
    }

    public synchronized void setToken(String deviceToken) {
        // Null or empty tokens are rejected before anything is stored or sent.
        if (TextUtils.isEmpty(deviceToken)) {
            Logger2.warn("Unable to register for push messages, device token is empty");
            return;
        }

        Logger2.info("Set push device token to \"%s\"", deviceToken);

        SharedPreferences.Editor editor = Relution.getPreferencesEditor();
        editor.putString("com.misalia.relution.managers.PushTokenManager.TOKEN", deviceToken);
        editor.apply();

        sendDeviceToServer(deviceToken);
    }

    private class RegistrationCallback implements Task3.Callback<Void> {
        private final String token;

        RegistrationCallback(String token) {
            this.token = token;
        }

        private void saveRegisteredToken(SharedPreferences preference, String token) {
            SharedPreferences.Editor editor = preference.edit();
            editor.putString("com.misalia.relution.managers.PushTokenManager.MDM_DEVICE_TOKEN", token);
            editor.apply();
        }

        @Override
        public void onSuccess(Task3 task, Void response) {
            Logger2.info("Registered token \"%s\" with server", this.token);

            SharedPreferences sharedPreference = Relution.getPreferences();
            // Holds the same lock as setToken, so this check cannot interleave with a token being
            // replaced. If a newer token was stored while the request ran, the older one is not
            // recorded as confirmed.
            synchronized (PushTokenManager.this) {
                String currentToken = sharedPreference.getString("com.misalia.relution.managers.PushTokenManager.TOKEN", null);

                // Only store when the registered token is still the current one
                if (Objects.equals(this.token, currentToken)) {
                    saveRegisteredToken(sharedPreference, currentToken);
                }
            }
        }

        @Override
        public void onFailure(Task3 task, DownloadError error) {
            // Nothing is recorded, so the previously confirmed token stays in place.
            Logger2.warn("Failed to register token \"%s\" with server", this.token);
        }
    }
}
