/*
 * Receives refreshed Firebase push tokens, puts each one in the push token store and registers it
 * with PushRegistrar. When a token differs from the one kept in shared preferences, it first
 * re-checks compliance of the GCM service policy configuration, reports that policy and then
 * writes the new token to preferences. History markers bracket the fetch and save steps.
 */
package com.misalia.relution.services;

import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.misalia.relution.Relution;
import com.misalia.relution.managers.PushTokenStore;
import com.misalia.relution.model.policies.GcmServiceConfiguration;
import com.misalia.relution.model.policies.PolicyConfiguration;
import com.misalia.relution.sync.push.PushRegistrar;

import common.core.util.ObjectUtils;

import timber.log.Timber;

public class GcmIdService extends FirebaseMessagingService {

    public GcmIdService() {
        super();
    }

    private static void saveGcmToken(String token) {
        final SharedPreferences prefs = Relution.getPreferences();
        final String sDeviceToken = "com.misalia.relution.GCMIntentService.sDeviceToken";

        final String storedToken = prefs.getString(sDeviceToken, null);

        // The in-memory store is updated on every call, whether or not the token changed.
        PushTokenStore.getInstance().setToken(token);

        // Compliance is refreshed and preferences are written only when the token changes, so a
        // repeated delivery of the same token skips both steps.
        if (!ObjectUtils.equals((Object) token, (Object) storedToken)) {
            // token differs from the stored one
            History.start("com.misalia.relution.services.History.SAVE_GCM_TOKEN");
            refreshCompliance();

            final SharedPreferences.Editor editor = prefs.edit();
            editor.putString(sDeviceToken, token);
            editor.apply();
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        Timber.i("FCM push token refreshed: %s", token);
        History.end("com.misalia.relution.services.History.SAVE_GCM_TOKEN");
        History.start("com.misalia.relution.services.History.FETCH_GCM_TOKEN");

        // Saving runs before registration, so the store and preferences already hold the token
        // when PushRegistrar.register is called.
        saveGcmToken(token);

        PushRegistrar.register(token);
    }

    private static void refreshCompliance() {
        final PolicyConfiguration configuration = GcmServiceConfiguration.getInstance();
        configuration.checkCompliance();
        PushRegistrar.reportPolicy(configuration);
    }
}
