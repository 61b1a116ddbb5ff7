package com.misalia.relution.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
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
        KnoxLaunchParams.server = server.getUrl();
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
        EditText code = setup.findViewById(R.id.setup_manual_passcode);
        setup.findViewById(R.id.setup_manual_submit).performClick();
        assertEquals(setup.getString(R.string.passcodeRequired), code.getError().toString());
        assertNull(shadowOf(setup).getNextStartedActivity());
        code.setText("ENROLL1");
        setup.findViewById(R.id.setup_manual_submit).performClick();

        EnrollmentActivity wizard = startWizard(nextScreen(setup));

        Intent dashboard = nextScreen(wizard);
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        Robolectric.buildActivity(DashboardActivity.class, dashboard).setup();
        assertEquals(1, server.getState().snapshot().getAsJsonArray("devices").size());
    }

    @Test
    public void theEnrolmentLinkEnrolsWithoutTyping() {
        Uri link = Uri.parse("https://enroll.auto/?server=" + server.getUrl() + "&code=ENROLL1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        EnrollmentActivity wizard = startWizard(nextScreen(splash));

        assertEquals(DashboardActivity.class.getName(), nextScreen(wizard).getComponent().getClassName());
        assertEquals(1, server.getState().snapshot().getAsJsonArray("devices").size());
    }

    /** The Knox cloud enrolment: the launch broadcast reads the profile's server and code and starts the enrolment. */
    @Test
    public void theKnoxLaunchStartsTheEnrolmentOfItsProfile() {
        Robolectric.setupContentProvider(KnoxLaunchParams.class, "com.sec.enterprise.knox.cloudmdm.smdms.provider");
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.sec.enterprise.knox.intent.action.LAUNCH_APP").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        EnrollmentInfo info = splash.getParcelableExtra("com.misalia.relution.constants.EXTRA_ENROLLMENT");
        assertEquals(server.getUrl() + " ENROLL1 knox-secret true", info.getServerUrl() + " " + info.getPasscode() + " " + info.getUmcSecret() + " " + info.isKnoxEnrollment());
        SplashActivity started = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        assertEquals(EnrollmentActivity.class.getName(), nextScreen(started).getComponent().getClassName());
    }

    /** What the Knox provider hands the app: its secret and the profile's custom data. */
    public static class KnoxLaunchParams extends ContentProvider {
        static String server;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"secret", "customData"});
            cursor.addRow(new Object[] {"knox-secret", "{\"server\":\"" + server + "\",\"code\":\"ENROLL1\"}"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Before setup the device catalog is asked for this device, at the server an earlier run stored; its answer leads on to the setup. */
    @Test
    public void theDeviceCatalogIsAskedBeforeTheSetup() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("com.misalia.relution.net.RequestFactory.sBaseUrl", server.getUrl()).apply();
        DeviceCatalogActivity catalog = Robolectric.buildActivity(DeviceCatalogActivity.class).setup().get();

        Intent setup = nextScreen(catalog);
        assertEquals(SplashActivity.class.getName(), setup.getComponent().getClassName());
        assertTrue(setup.getBooleanExtra("com.misalia.relution.EXTRA_CHECKED_AUTO_ENROLLMENT", false));
        assertEquals(1, server.getState().catalogLookups.size());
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
