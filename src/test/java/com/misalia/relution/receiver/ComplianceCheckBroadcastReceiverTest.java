package com.misalia.relution.receiver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import app.device.Enrolment;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ManagementServer;

/** The timers of an enrolled device reach their work. */
@RunWith(RobolectricTestRunner.class)
public class ComplianceCheckBroadcastReceiverTest {

    private ManagementServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theDeviceInfoTimerSendsTheDeviceRecordWithItsInstalledApps() throws Exception {
        server = Enrolment.enrol();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo notes = new PackageInfo();
        notes.packageName = "org.example.notes";
        shadowOf(app.getPackageManager()).installPackage(notes);

        app.sendBroadcast(new Intent("com.misalia.relution.services.Timer.ACTION_SEND_DEVICE_INFO").setPackage(app.getPackageName()));

        Enrolment.await(() -> {
            JsonObject device = server.getState().snapshot().getAsJsonArray("devices").get(0).getAsJsonObject();
            return device.has("installedApps") && device.get("installedApps").toString().contains("\"org.example.notes\"");
        });
    }
}
