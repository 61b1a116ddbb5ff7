package com.misalia.relution.model.policies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.misalia.relution.receiver.MdmDeviceAdminReceiver;
import com.misalia.relution.ui.activities.KioskDevice;
import com.misalia.relution.ui.activities.KioskOnboardingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDevicePolicyManager;

import java.util.Arrays;

import app.device.Enrolment;
import platform.AndroidVersion;
import stubs.server.ManagementServer;

/** Kiosk mode without Knox: the device owner makes the kiosk the home screen and locks the single app until the policy is removed, other devices get the onboarding. */
@RunWith(RobolectricTestRunner.class)
public class KioskConfigurationServiceTest {
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private final ComponentName admin = new ComponentName(app, MdmDeviceAdminReceiver.class);
    private ShadowDevicePolicyManager policyManager;

    @Before
    public void noKnox() {
        AndroidVersion.knoxVersion = -1;
        AndroidVersion.level = AndroidVersion.apiLevel = 0;
        policyManager = shadowOf(app.getSystemService(DevicePolicyManager.class));
        policyManager.setActiveAdmin(admin);
    }

    @Test
    public void deviceOwnerLocksTheKioskAsHomeScreenUntilThePolicyIsRemoved() throws Exception {
        policyManager.setDeviceOwner(admin);
        DevicePolicyManager devicePolicy = app.getSystemService(DevicePolicyManager.class);
        ComponentName alias = new ComponentName(app, "com.misalia.relution.ui.activities.KioskAliasActivity");
        ManagementServer server = KioskDevice.enrolWithKiosk("{\"enableKioskMode\":true,\"enableSingleAppMode\":true,\"enabledApps\":[\"org.example.notes\"]}");
        Enrolment.await(() -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            return started != null && started.hasCategory(Intent.CATEGORY_HOME);
        });
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(alias));
        assertTrue(Arrays.asList(devicePolicy.getLockTaskPackages(admin)).contains("org.example.notes"));

        KioskDevice.fetchKioskPolicy(server, null);
        Enrolment.await(() -> devicePolicy.getLockTaskPackages(admin).length == 0);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(alias));
        server.stop();
    }

    @Test
    public void otherDevicesGetTheOnboarding() {
        KioskDevice.applyKioskPolicy(KioskDevice.KIOSK);
        assertEquals(KioskOnboardingActivity.class.getName(), await().getComponent().getClassName());
    }

    private Intent await() {
        Intent[] started = new Intent[1];
        Enrolment.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }
}
