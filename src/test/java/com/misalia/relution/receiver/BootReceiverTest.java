/*
 * Checks that a boot-completed broadcast on an enrolled device schedules the repeating timers.
 * timers() reads every alarm scheduled with AlarmManager, takes the action of each alarm's saved
 * PendingIntent and strips the shared prefix. The test waits until all six expected names are
 * present.
 */
package com.misalia.relution.receiver;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;

import app.device.Enrolment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import stubs.server.ManagementServer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The work of an enrolled device starts again when the device has booted. */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    private ManagementServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** The actions of the app's alarms, without their common prefix. */
    private static Set<String> timers(Application app) {
        // A set, so an action scheduled twice counts once; extra alarms do not fail the
        // containsAll check.
        Set<String> timers = new HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // Example: an action ending in ".Timer.ACTION_FETCH_POLICY" becomes
            // "ACTION_FETCH_POLICY"; an action without the prefix is kept whole.
            timers.add(shadowOf(alarm.operation).getSavedIntent().getAction().replace("com.misalia.relution.services.Timer.", ""));
        }
        return timers;
    }

    @Test
    public void aBootSetsTheRepeatingTimersOfAnEnrolledDevice() throws Exception {
        server = Enrolment.enrol();
        Application app = RuntimeEnvironment.getApplication();
        List<String> repeating = Arrays.asList("ACTION_PROCESS_ACTIONS", "ACTION_SEND_DEVICE_INFO", "ACTION_FETCH_POLICY",
                "ACTION_CHECK_COMPLIANCE", "ACTION_SEND_VIOLATIONS", "ACTION_SEND_COMPLIANCE_HISTORY");

        // Addressed to the app's own package so it reaches the app's boot receiver.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));

        Enrolment.await(() -> timers(app).containsAll(repeating));
    }
}
