/*
 * Checks kiosk mode on a device without Knox. noKnox resets the static AndroidVersion flags and
 * makes the app an active admin before each test. Only the first test also makes it device owner,
 * so the other two run on a device that is not one. The first test enrols with a kiosk policy,
 * watches the home intent, the alias component and the lock-task packages change, and then removes
 * the policy through fetchKioskPolicy with null. The other tests apply the kiosk policy directly
 * and check which screen follows.
 */
package com.misalia.relution.model.policies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.misalia.relution.R;
import com.misalia.relution.Relution;
import com.misalia.relution.receiver.MdmDeviceAdminReceiver;
import com.misalia.relution.ui.activities.AcceptTermsAndConditionsActivity;
import com.misalia.relution.ui.activities.DashboardActivity;
import com.misalia.relution.ui.activities.KioskDevice;
import com.misalia.relution.ui.activities.KioskOnboardingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
    /**
     * Every test marks this admin component active, and it is the one asked for lock-task
     * packages.
     */
    private final ComponentName admin = new ComponentName(app, MdmDeviceAdminReceiver.class);
    private ShadowDevicePolicyManager policyManager;

    @Before
    public void noKnox() {
        AndroidVersion.knoxVersion = -1;
        // These static flags would otherwise keep values from an earlier test in the same process.
        AndroidVersion.level = AndroidVersion.apiLevel = 0;
        policyManager = shadowOf(app.getSystemService(DevicePolicyManager.class));
        policyManager.setActiveAdmin(admin);
    }

    @Test
    public void deviceOwnerLocksTheKioskAsHomeScreenUntilThePolicyIsRemoved() throws Exception {
        policyManager.setDeviceOwner(admin);
        DevicePolicyManager devicePolicy = app.getSystemService(DevicePolicyManager.class);
        // KioskAliasActivity is enabled while the kiosk is on and disabled after removal, as the
        // two checks below show.
        ComponentName alias = new ComponentName(app, "com.misalia.relution.ui.activities.KioskAliasActivity");
        ManagementServer server = KioskDevice.enrolWithKiosk("{\"enableKioskMode\":true,\"enableSingleAppMode\":true,\"enabledApps\":[\"org.example.notes\"]}");
        // Each getNextStartedActivity call takes an intent off the list, so the poll works through
        // started activities until one with the home category appears.
        Enrolment.await(() -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            return started != null && started.hasCategory(Intent.CATEGORY_HOME);
        });
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(alias));
        assertTrue(Arrays.asList(devicePolicy.getLockTaskPackages(admin)).contains("org.example.notes"));

        // Fetching the kiosk policy with null takes the kiosk away; the await then waits for the
        // lock-task packages to be emptied.
        KioskDevice.fetchKioskPolicy(server, null);
        Enrolment.await(() -> devicePolicy.getLockTaskPackages(admin).length == 0);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(alias));
        server.stop();
    }

    @Test
    public void otherDevicesGetTheOnboarding() {
        // Without device owner, the same policy leads to the onboarding screen.
        KioskDevice.applyKioskPolicy(KioskDevice.KIOSK);
        assertEquals(KioskOnboardingActivity.class.getName(), await().getComponent().getClassName());
    }

    /** Once the privacy and installed-apps choices are made, the terms screen goes on to the kiosk's dashboard, not to the sign-in. */
    @Test
    public void theTermsScreenOfAKioskGoesOnToTheDashboard() {
        KioskDevice.applyKioskPolicy(KioskDevice.KIOSK);
        Enrolment.await(() -> Relution.getComponent().getComplianceService().getKioskConfiguration2() != null);
        // commit writes the privacy preference synchronously, before the terms screen is built.
        Relution.getPreferences().edit().putBoolean("prefs_privacy_is_set", true).commit();
        AcceptTermsAndConditionsActivity terms = Robolectric.buildActivity(AcceptTermsAndConditionsActivity.class).setup().get();
        Enrolment.await(() -> terms.findViewById(R.id.positive_button) != null);
        terms.findViewById(R.id.positive_button).performClick();
        Enrolment.await(terms::isFinishing);
        assertEquals(DashboardActivity.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
    }

    private Intent await() {
        // A one-element array lets the lambda keep the intent it took. The first started activity,
        // whatever it is, is returned and taken off the list.
        Intent[] started = new Intent[1];
        Enrolment.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }
}
