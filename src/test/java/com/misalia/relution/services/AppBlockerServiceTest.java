/*
 * Drives the app blocker from policy to cover screen and checks its restart rule. The first test
 * enrols, makes the app an active admin with overlay permission, installs a package and queues a
 * policy whose application control lists that package. It refreshes compliance and waits for the
 * policy to start AppBlockerService. It then puts that package's activity on top of the only
 * running task, runs the service with the captured intent and expects a MessageActivity whose
 * message names the package. The second test checks that a restart with a null intent returns
 * START_STICKY.
 */
package com.misalia.relution.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;

import app.device.DeviceComplianceTest;
import app.device.Enrolment;
import app.device.PolicyManagerTest;

import com.misalia.relution.Relution;
import com.misalia.relution.ui.activities.MessageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import platform.AndroidVersion;
import stubs.server.ManagementServer;

/** The app blocker: an app that the app compliance forbids is covered when it comes to the front. */
@RunWith(RobolectricTestRunner.class)
public class AppBlockerServiceTest {
    private ManagementServer server;
    /**
     * Stays null in a test that never builds the service, which is why stop checks it before
     * destroying.
     */
    private ServiceController<AppBlockerService> service;

    @After
    public void stop() {
        if (service != null) {
            service.destroy();
        }
        server.stop();
    }

    @Test
    public void blockedAppInFrontIsCovered() throws Exception {
        AndroidVersion.knoxVersion = -1;
        app.device.PolicyManager.policyServices.clear(); // static: one app process holds one PolicyManager
        server = Enrolment.enrol();
        Relution app = Relution.getInstance();
        ComponentName admin = Relution.getAdmin().getComponentName();
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);
        ShadowSettings.setCanDrawOverlays(true);
        DeviceComplianceTest.install("com.example.games");
        // The package listed in the policy is the one installed above and later put in front.
        PolicyManagerTest.queue(server, "{\"androidApplicationControl\":{\"isBlacklist\":true,"
                + "\"whitelistedApps\":[{\"packageName\":\"com.example.games\"}]}}");
        Relution.getComponent().getComplianceService().refresh();
        // the policy starts the blocker service
        AtomicReference<Intent> started = new AtomicReference<>();
        // Each poll takes one started service off the queue; any other service started meanwhile
        // is consumed and ignored, and the first AppBlockerService intent is kept.
        Enrolment.await(() -> {
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null && AppBlockerService.class.getName().equals(next.getComponent().getClassName())) {
                started.set(next);
            }
            return started.get() != null;
        });

        // Set as the only running task, so its topActivity is the app the blocker finds in front.
        ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
        front.topActivity = new ComponentName("com.example.games", "com.example.games.Main");
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(front));
        // Built with the same intent the policy used, so the service receives whatever extras that
        // intent carries.
        service = Robolectric.buildService(AppBlockerService.class, started.get()).create().startCommand(0, 1);

        AtomicReference<Intent> cover = new AtomicReference<>();
        Enrolment.await(() -> {
            // getNextStartedActivity takes the intent off the queue, and compareAndSet keeps the
            // first non-null one, so later empty polls cannot clear it.
            cover.compareAndSet(null, shadowOf(app).getNextStartedActivity());
            return cover.get() != null;
        });
        assertEquals(MessageActivity.class.getName(), cover.get().getComponent().getClassName());
        // The cover's message extra must name the blocked package.
        assertTrue(cover.get().getStringExtra("com.misalia.relution.constants.EXTRA_MESSAGE").contains("com.example.games"));
    }

    @Test
    public void aRestartWithoutIntentKeepsTheServiceRunning() throws Exception {
        server = Enrolment.enrol();
        service = Robolectric.buildService(AppBlockerService.class).create();

        // Called directly with a null intent and the retry flag, the way the system restarts a
        // sticky service.
        assertEquals(Service.START_STICKY, service.get().onStartCommand(null, Service.START_FLAG_RETRY, 1));
    }
}
