/*
 * Tests the kiosk screens, using KioskDevice helpers to prepare the device, enrol with the KIOSK
 * policy and read the tiles. The first test checks which tiles are listed and what tapping them
 * starts. It also checks that a folder keeps its own apps after the policy loads again, and that
 * fetching a null policy ends the kiosk. The second sends the open action with a version UUID and
 * checks that the app is launched once, not again on pause and resume. Each test stops its server
 * in a finally block, so a failed assertion still frees it.
 */
package com.misalia.relution.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.misalia.relution.model.entities.kiosk.KioskData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import app.device.Enrolment;
import app.resources.IdIds;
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
            // Games must not appear among the top-level tiles; the folder check below finds it
            // inside Fun.
            assertTrue(KioskDevice.labels(kiosk).containsAll(Arrays.asList("Notes", "Clock", "Fun")));
            assertFalse(KioskDevice.labels(kiosk).contains("Games"));
            KioskDevice.tiles(kiosk).get("Notes").performClick();
            assertEquals("org.example.notes", shadowOf(kiosk).getNextStartedActivity().getComponent().getPackageName());
            KioskDevice.tiles(kiosk).get("Fun").performClick();
            Intent folder = shadowOf(kiosk).getNextStartedActivity();
            assertEquals(KioskFolderActivity.class.getName(), folder.getComponent().getClassName());
            // the folder shows its name and its own apps, also once the kiosk's loader has loaded again
            KioskFolderActivity shown = Robolectric.buildActivity(KioskFolderActivity.class, folder).setup().get();
            Enrolment.await(() -> !KioskDevice.labels(shown).isEmpty());
            // The loaded object is kept so the wait below can compare references.
            KioskData loaded = shown.storeRegistry.getKioskData();
            kiosk.kioskPolicy.start();
            // A reference comparison detects that the restarted policy produced a new KioskData
            // object, even if its content is equal.
            Enrolment.await(() -> shown.storeRegistry.getKioskData() != loaded);
            // Idling the main looper runs the folder's pending updates before its labels are read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList("Games"), KioskDevice.labels(shown));
            assertEquals("Fun", ((TextView) shown.findViewById(IdIds.folder_name)).getText().toString());

            // A null policy from the server removes the kiosk. The wait covers both kiosk mode
            // ending and the kiosk screen finishing.
            KioskDevice.fetchKioskPolicy(server, null);
            Enrolment.await(() -> !KioskDevice.isKioskOn() && kiosk.isFinishing());
            // Once the kiosk is off, the policy also answers true for a package outside its app
            // list.
            assertTrue(kiosk.kioskPolicy.canHandle(new app.action.AppId("org.example.other")));
        } finally {
            server.stop();
        }
    }

    @Test
    public void openIntentLaunchesItsAppOnlyOnce() throws Exception {
        KioskDevice.setUp();
        ManagementServer server = KioskDevice.enrolWithKiosk(KioskDevice.KIOSK);
        try {
            Enrolment.await(KioskDevice::isKioskOn);
            KioskDevice.startKiosk();
            Intent open = new Intent("com.misalia.relution.model.constants.ACTION_OPEN")
                    .putExtra("com.misalia.relution.constants.EXTRA_VERSION_UUID", "v-1");
            ActivityController<KioskActivity> kiosk = Robolectric.buildActivity(KioskActivity.class, open).setup();
            // Opening with the UUID v-1 must start the games app's package.
            assertEquals("org.example.games", shadowOf(kiosk.get()).getNextStartedActivity().getComponent().getPackageName());
            // Clearing the queue means the null check below only sees starts made after the pause
            // and resume.
            shadowOf(kiosk.get()).clearNextStartedActivities();
            // The activity resumes with the same open intent, so a second launch would show up in
            // the queue here.
            kiosk.pause().resume();
            assertNull(shadowOf(kiosk.get()).getNextStartedActivity());
        } finally {
            server.stop();
        }
    }
}
