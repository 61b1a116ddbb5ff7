/*
 * Sets the version of the app's database file to 99 before enrolling, and puts an entry at
 * versionName 9.0 into the server's store. It then follows the screens: SplashActivity starts
 * SafeModeActivity, whose message names the kiosk, and its update button starts
 * SelfUpdateActivity, which must offer version 9.0.
 */
package com.misalia.relution.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import app.device.Enrolment;

import com.google.gson.JsonParser;
import com.misalia.relution.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ManagementServer;

/**
 * A database this version cannot open (one of a newer version) makes the app run on the emergency
 * database in safe mode: the start leads to the safe mode screen, which leads to the update of this app.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeModeActivityTest {

    @Test
    public void anUnusableDatabaseLeadsFromTheStartToSafeModeAndTheUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // try-with-resources closes the database after version 99 is written, so the app later
        // opens the file on its own.
        try (SQLiteDatabase newer = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("Relution.db"), null)) {
            newer.setVersion(99);
        }
        ManagementServer server = Enrolment.enrol();
        try {
            // The store entry has internalName com.misalia.relution with versionCode 400000000 and
            // versionName 9.0. The offer below is checked against that versionName.
            server.getState().addStoreItem("apps", JsonParser.parseString("{\"type\":\"NATIVE\",\"internalName\":\"com.misalia.relution\","
                    + "\"versions\":[{\"uuid\":\"v-9\",\"platforms\":[\"ANDROID\"],\"releaseStatus\":\"RELEASE\",\"versionName\":\"9.0\",\"versionCode\":400000000}]}").getAsJsonObject());
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(SafeModeActivity.class.getName(), next.getComponent().getClassName());

            SafeModeActivity safeMode = Robolectric.buildActivity(SafeModeActivity.class, next).setup().get();
            // Formatting the same resource with the kiosk name keeps the check independent of the
            // message's wording.
            assertEquals(safeMode.getString(R.string.ren_safe_mode_message, safeMode.getString(R.string.relution_kiosk_name)), safeMode.binding.message.getText().toString());
            safeMode.binding.btnUpdate.performClick();
            // The update screen is built from the intent that the button click started.
            SelfUpdateActivity update = Robolectric.buildActivity(SelfUpdateActivity.class, shadowOf(safeMode).getNextStartedActivity()).setup().get();
            String offer = update.getString(R.string.relution_update_relution, "9.0");
            // The offer text appears asynchronously, so it is awaited rather than asserted at
            // once.
            Enrolment.await(() -> offer.equals(update.binding.update.getText().toString()));
        } finally {
            server.stop();
        }
    }
}
