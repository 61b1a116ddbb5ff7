package com.misalia.relution.model.policies;

import static org.junit.Assert.assertEquals;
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

import app.device.Enrolment;
import platform.AndroidVersion;

/** Kiosk mode without Knox: the device owner makes the kiosk the home screen, other devices get the onboarding. */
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
    public void deviceOwnerSetsTheKioskAsHomeScreen() {
        policyManager.setDeviceOwner(admin);
        KioskDevice.applyKioskPolicy(KioskDevice.KIOSK);
        Intent home = await();
        assertEquals(Intent.CATEGORY_HOME, home.getCategories().iterator().next());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(
                new ComponentName(app, "com.misalia.relution.ui.activities.KioskAliasActivity")));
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
