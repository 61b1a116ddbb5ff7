/*
 * Fires timer work at an enrolled device and checks the result on the management server's device
 * record. Device-info sending must honour the installed-apps switch in LicenseStore. Policy
 * fetching must end with the policy uuid listed among executedPolicyVersions. A job started on
 * TimerService must run the queued actions and then finish. Each test enrols anew, and the server
 * is stopped after it.
 */
package com.misalia.relution.receiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobParameters;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.PersistableBundle;

import app.device.Enrolment;
import app.device.PolicyManager;
import app.license.LicenseStore;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.misalia.relution.Relution;
import com.misalia.relution.services.TimerService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ManagementServer;

import java.time.Duration;

/** The timers of an enrolled device reach their work. */
@RunWith(RobolectricTestRunner.class)
public class ComplianceCheckBroadcastReceiverTest {

    private ManagementServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** The installed apps of the device record on the stand-in, once a record holds them. */
    private String installedApps() {
        // Takes a fresh snapshot on each call, so polling sees the latest upload; returns null
        // until a device-info upload has set installedApps.
        JsonObject device = server.getState().snapshot().getAsJsonArray("devices").get(0).getAsJsonObject();
        // toString gives the JSON text of the array, quotes included, which the contains checks
        // below search.
        return device.has("installedApps") ? device.get("installedApps").toString() : null;
    }

    @Test
    public void theDeviceInfoTimerSendsTheInstalledAppsOnlyWhenThePrivacyChoiceAllowsIt() throws Exception {
        server = Enrolment.enrol();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo notes = new PackageInfo();
        notes.packageName = "org.example.notes";
        shadowOf(app.getPackageManager()).installPackage(notes);
        Intent timer = new Intent("com.misalia.relution.services.Timer.ACTION_SEND_DEVICE_INFO").setPackage(app.getPackageName());

        // With the switch off, the first upload still has to arrive (non-null), but it must not
        // name the package anywhere.
        new LicenseStore(Relution.getPreferences()).setInstalledAppsEnabled(false);
        app.sendBroadcast(timer);
        Enrolment.await(() -> installedApps() != null);
        assertFalse(installedApps().contains("org.example.notes"));

        // The second upload replaces the first; the quoted name matches only a whole array
        // element, so "org.example.notesapp" would not count.
        new LicenseStore(Relution.getPreferences()).setInstalledAppsEnabled(true);
        app.sendBroadcast(timer);
        Enrolment.await(() -> installedApps().contains("\"org.example.notes\""));
    }

    @Test
    public void theFetchPolicyTimerAppliesAndReportsTheServersPolicy() throws Exception {
        PolicyManager.policyServices.clear(); // static: the test before left its app's services
        server = Enrolment.enrol();
        Application app = RuntimeEnvironment.getApplication();
        // queuePolicy returns the stored policy with its server-assigned uuid, which the wait
        // below looks for.
        JsonObject policy = server.getState().queuePolicy(null, JsonParser.parseString(
                "{\"name\":\"Base\",\"details\":{\"androidRestriction\":{\"disableCamera\":true}}}").getAsJsonObject());

        app.sendBroadcast(new Intent("com.misalia.relution.services.Timer.ACTION_FETCH_POLICY").setPackage(app.getPackageName()));

        // The uuid appears in executedPolicyVersions only after the device has fetched the policy
        // and reported it as applied.
        Enrolment.await(() -> server.getState().snapshot().getAsJsonArray("devices").get(0).getAsJsonObject()
                .getAsJsonArray("executedPolicyVersions").contains(policy.get("uuid")));
    }

    @Test
    public void theJobOfAnAppDeployRetryRunsThePendingActions() throws Exception {
        server = Enrolment.enrol();
        // A PING action queued on the server; its uuid is used to poll that action's state.
        String uuid = server.getState().queueAction(null, JsonParser.parseString("{\"type\":\"PING\"}").getAsJsonObject()).get("uuid").getAsString();
        // Built and created directly, so onStartJob is called by the test rather than by a
        // scheduler.
        TimerService timers = Robolectric.buildService(TimerService.class).create().get();

        timers.onStartJob(new JobParameters(null, null, 100, new PersistableBundle(), Bundle.EMPTY, null, 0, false, false, false, null, null, null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100L)); // the service runs its jobs 100 ms later

        // Enrolment.action reads the action with this uuid from the server; the wait ends at
        // EXECUTED.
        Enrolment.await(() -> "EXECUTED".equals(Enrolment.action(server, uuid).get("state").getAsString()));
        // The service must have reported the job finished once the actions have run.
        assertTrue(shadowOf(timers).getIsJobFinished());
    }
}
