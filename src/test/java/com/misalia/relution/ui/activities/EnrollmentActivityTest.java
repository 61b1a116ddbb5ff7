package com.misalia.relution.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;

import app.device.Enrolment;

import com.misalia.relution.R;
import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.EnrollmentInfo;
import com.misalia.relution.receiver.MdmDeviceAdminReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import stubs.server.ManagementServer;

/** The enrolment: the server address and code typed in, then the wizard, ending enrolled on the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class EnrollmentActivityTest {

    private ManagementServer server;

    @Before
    public void setUp() throws Exception {
        server = ManagementServer.startOnFreePort();
        // what the device has already: its permissions, the device administrator, the privacy choice
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(app, MdmDeviceAdminReceiver.class));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefs_privacy_is_set", true).apply();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Intent nextScreen(Activity activity) {
        Enrolment.await(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the wizard and passes its first pages: the landing page and the choice about installed apps. */
    private static EnrollmentActivity startWizard(Intent intent) {
        EnrollmentActivity wizard = Robolectric.buildActivity(EnrollmentActivity.class, intent).setup().get();
        wizard.findViewById(R.id.optional_step_next).performClick();
        Enrolment.await(() -> wizard.findViewById(R.id.positive_button) != null);
        wizard.findViewById(R.id.positive_button).performClick();
        return wizard;
    }

    @Test
    public void theServerAndCodeTypedInEnrolTheDeviceThroughTheWizard() {
        SetupManualActivity setup = Robolectric.setupActivity(SetupManualActivity.class);
        ((EditText) setup.findViewById(R.id.setup_manual_server)).setText(server.getUrl());
        ((EditText) setup.findViewById(R.id.setup_manual_passcode)).setText("ENROLL1");
        setup.findViewById(R.id.setup_manual_submit).performClick();

        EnrollmentActivity wizard = startWizard(nextScreen(setup));

        Intent dashboard = nextScreen(wizard);
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        Robolectric.buildActivity(DashboardActivity.class, dashboard).setup();
        assertEquals(1, server.getState().snapshot().getAsJsonArray("devices").size());
    }

    @Test
    public void anUnknownCodeOnTheCodePageShowsTheError() {
        Relution.getComponent().requestFactory().setBaseUrl(server.getUrl());
        EnrollmentInfo info = new EnrollmentInfo.Builder().setServerUrl(server.getUrl()).build();
        EnrollmentActivity wizard = startWizard(new Intent().putExtra("com.misalia.relution.constants.EXTRA_ENROLLMENT", info));

        Enrolment.await(() -> wizard.findViewById(R.id.enrollment_code_input) != null);
        EditText code = wizard.findViewById(R.id.enrollment_code_input);
        code.setText("UNKNOWN1");
        wizard.findViewById(R.id.enrollment_code_submit).performClick();

        Enrolment.await(() -> code.getError() != null);
        assertEquals(wizard.getString(R.string.enrollment_code_not_found), code.getError().toString());
    }
}
