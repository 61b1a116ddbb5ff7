package com.misalia.relution.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.misalia.relution.model.entities.kiosk.KioskEntries;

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
        KioskDevice.setUp();
        ManagementServer server = KioskDevice.enrolWithKiosk(KioskDevice.KIOSK);
        try {
            Enrolment.await(KioskDevice::isKioskOn);

            KioskActivity kiosk = KioskDevice.startKiosk();
            assertTrue(KioskDevice.labels(kiosk).containsAll(Arrays.asList("Notes", "Clock", "Fun")));
            assertFalse(KioskDevice.labels(kiosk).contains("Games"));
            KioskDevice.tiles(kiosk).get("Notes").performClick();
            assertEquals("org.example.notes", shadowOf(kiosk).getNextStartedActivity().getComponent().getPackageName());
            KioskDevice.tiles(kiosk).get("Fun").performClick();
            Intent folder = shadowOf(kiosk).getNextStartedActivity();
            assertEquals(KioskFolderActivity.class.getName(), folder.getComponent().getClassName());
            KioskEntries entries = folder.getParcelableExtra("com.misalia.relution.ui.activities.KioskFolderActivity.EXTRA_ENTRIES");
            assertEquals("Games", entries.getEntries().get(0).getName(kiosk));

            KioskDevice.fetchKioskPolicy(server, null);
            Enrolment.await(() -> !KioskDevice.isKioskOn() && kiosk.isFinishing());
            assertTrue(kiosk.kioskPolicy.canHandle(new app.action.AppId("org.example.other")));
        } finally {
            server.stop();
        }
    }
}
