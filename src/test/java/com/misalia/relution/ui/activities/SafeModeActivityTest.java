package com.misalia.relution.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import app.device.Enrolment;

import com.google.gson.JsonParser;
import com.misalia.relution.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ManagementServer;

/** Safe mode leads to the self-update, which offers the newer release of this app in the server's store. */
@RunWith(RobolectricTestRunner.class)
public class SafeModeActivityTest {

    @Test
    public void safeModeLeadsToTheUpdateOfThisApp() throws Exception {
        ManagementServer server = Enrolment.enrol();
        try {
            server.getState().addStoreItem("apps", JsonParser.parseString("{\"type\":\"NATIVE\",\"internalName\":\"com.misalia.relution\","
                    + "\"versions\":[{\"uuid\":\"v-9\",\"platforms\":[\"ANDROID\"],\"releaseStatus\":\"RELEASE\",\"versionName\":\"9.0\",\"versionCode\":400000000}]}").getAsJsonObject());
            SafeModeActivity safeMode = Robolectric.buildActivity(SafeModeActivity.class).setup().get();
            assertEquals(safeMode.getString(R.string.ren_safe_mode_message, safeMode.getString(R.string.relution_kiosk_name)), safeMode.binding.message.getText().toString());

            safeMode.binding.btnUpdate.performClick();
            SelfUpdateActivity update = Robolectric.buildActivity(SelfUpdateActivity.class, shadowOf(safeMode).getNextStartedActivity()).setup().get();
            String offer = update.getString(R.string.relution_update_relution, "9.0");
            Enrolment.await(() -> offer.equals(update.binding.update.getText().toString()));
        } finally {
            server.stop();
        }
    }
}
