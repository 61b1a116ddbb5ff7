/*
 * Checks that clicking the second row of the settings list flips the installed-apps flag, read
 * through LicenseStore from the default shared preferences, and that pausing the activity gives
 * the stub server's first device a new modificationDate. Both values are captured first, so the
 * test holds whatever the starting state is.
 */
package com.misalia.relution.ui.activities;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import app.device.Enrolment;
import app.license.LicenseStore;

import com.google.gson.JsonElement;
import com.misalia.relution.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.ManagementServer;

/** Turning the installed-apps switch keeps the choice, and leaving the settings sends the device record. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void privacySwitchIsStoredAndTheDeviceRecordSent() throws Exception {
        ManagementServer server = Enrolment.enrol();
        try {
            ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
            PreferenceFragment settings = (PreferenceFragment) controller.get().getFragmentManager().findFragmentById(R.id.settings_fragment);
            LicenseStore choice = new LicenseStore(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
            boolean before = choice.isInstalledAppsEnabled();
            // String.valueOf turns a missing date, which Gson returns as null, into "null", so the
            // wait below still compares two strings.
            JsonElement sent = modified(server);

            // Position 1 is the second entry of the preference list. No row view is passed.
            settings.getListView().performItemClick(null, 1, 1);
            controller.pause();

            assertEquals(!before, choice.isInstalledAppsEnabled());
            // Returns once the first device's date string differs from the one captured before the
            // click.
            Enrolment.await(() -> !String.valueOf(modified(server)).equals(String.valueOf(sent)));
        } finally {
            server.stop();
        }
    }

    private static JsonElement modified(ManagementServer server) {
        // Throws if the server snapshot has no devices, because the code reads index 0.
        return server.getState().snapshot().getAsJsonArray("devices").get(0).getAsJsonObject().get("modificationDate");
    }
}
