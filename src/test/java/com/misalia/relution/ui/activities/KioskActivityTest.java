package com.misalia.relution.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonParser;
import com.misalia.relution.Relution;
import com.samsung.android.knox.kiosk.KioskMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.device.Enrolment;
import stubs.server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class KioskActivityTest {

    @Test
    public void kioskPolicyFromTheServerShowsItsAppsUntilItIsRemoved() throws Exception {
        KioskMode kioskMode = KioskDevice.setUp();
        ManagementServer server = Enrolment.enrol();
        try {
            server.getState().queuePolicy(null, JsonParser.parseString(
                    "{\"name\":\"Kiosk\",\"details\":{\"androidKioskMode\":" + KioskDevice.KIOSK + "}}").getAsJsonObject());
            Relution.getComponent().getComplianceService().checkIn(null);
            Enrolment.await(kioskMode::isKioskModeEnabled);

            KioskActivity kiosk = KioskDevice.startKiosk();
            assertTrue(KioskDevice.labels(kiosk).containsAll(Arrays.asList("Notes", "Clock")));
            assertFalse(KioskDevice.labels(kiosk).contains("Games"));
            KioskDevice.tiles(kiosk).get("Notes").performClick();
            assertEquals("org.example.notes", shadowOf(kiosk).getNextStartedActivity().getComponent().getPackageName());

            server.getState().queuePolicy(null, JsonParser.parseString("{\"name\":\"Kiosk\",\"details\":{}}").getAsJsonObject());
            Relution.getComponent().getComplianceService().checkIn(null);
            Enrolment.await(() -> !kioskMode.isKioskModeEnabled() && kiosk.isFinishing());
            assertTrue(kiosk.kioskPolicy.canHandle(new app.action.AppId("org.example.games")));
        } finally {
            server.stop();
        }
    }
}
