/*
 * Walks the device enrolment flows on Robolectric: from the launcher with consent and sign-in, the
 * manual setup screen, the enrolment link, the Knox launch broadcast, the device catalog lookup
 * and unknown codes. Before each test a fresh ManagementServer starts and its URL goes into
 * KnoxLaunchParams. The device is also given granted permissions, overlay permission, an active
 * device admin and a set privacy choice, and tests remove whatever they need absent. Screens are
 * chained by open and nextScreen: each waits for the current activity to finish, takes the intent
 * it started and builds the activity that intent names. Teardown stops the last screen, cancels
 * outstanding requests, then stops the server.
 */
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import stubs.server.ManagementServer;

/** The enrolment: the server address and code typed in, then the wizard, ending enrolled on the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class EnrollmentActivityTest {

    private ManagementServer server;

    @Before
    public void setUp() throws Exception {
        server = ManagementServer.startOnFreePort();
        // KnoxLaunchParams.server is static and read when the provider is queried. Each test
        // overwrites it with its own server's address.
        KnoxLaunchParams.server = server.getUrl();
        // what the device has already: its permissions, the device administrator, the privacy choice
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(app, MdmDeviceAdminReceiver.class));
        // Tests that expect the privacy consent screen remove this flag again before opening
        // anything.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefs_privacy_is_set", true).apply();
    }

    @After
    public void tearDown() {
        // the screen shown last leaves the event bus, which the next test shares
        if (shown != null) {
            shown.pause().stop();
        }
        // a sign-in still under way would answer into the next test's app
        Relution.getComponent().getRequestQueue().cancelAll(request -> true);
        server.stop();
    }

    /**
     * Waits for the activity to finish, then takes the next intent it started. If it started none,
     * the result is null, and a following open fails on getComponent.
     */
    private static Intent nextScreen(Activity activity) {
        Enrolment.await(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The controller of the screen built last. open and tearDown pause and stop it, so at most one
     * screen built here stays resumed.
     */
    private ActivityController<? extends Activity> shown;

    /** Opens the screen the intent names; the one shown before goes to the background, as on a device. */
    private Activity open(Intent intent) throws ClassNotFoundException {
        if (shown != null) {
            shown.pause().stop();
        }
        // The activity class is loaded from the intent's explicit component name, so every intent
        // passed here must carry a component. Started screens and intents given setClass both do.
        shown = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        return shown.get();
    }

    private Activity openLink(String code) throws ClassNotFoundException {
        // The link carries the test server's address and the given code as query parameters and is
        // opened through SplashActivity.
        Uri link = Uri.parse("https://enroll.auto/?server=" + server.getUrl() + "&code=" + code);
        return open(new Intent(Intent.ACTION_VIEW, link).setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    /** Starts the wizard and passes its first pages: the landing page and the choice about installed apps. */
    private EnrollmentActivity startWizard(Intent intent) throws ClassNotFoundException {
        EnrollmentActivity wizard = (EnrollmentActivity) open(intent);
        wizard.findViewById(R.id.optional_step_next).performClick();
        // The positive button only exists once the next page is attached, so the test waits for it
        // before clicking.
        Enrolment.await(() -> wizard.findViewById(R.id.positive_button) != null);
        wizard.findViewById(R.id.positive_button).performClick();
        return wizard;
    }

    /** A new user's way from the launcher: the consent, one sign-in, then the wizard with the enrolment code. */
    @Test
    public void aNewUserSignsInAndEnrolsFromTheLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Removing the flag puts the consent screen into this flow.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("prefs_privacy_is_set").apply();
        // The launch intent's activity starts the screen held here as catalog. Each nextScreen
        // waits for the screen before to finish.
        Activity catalog = open(nextScreen(open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()))));
        // Two more hops: the catalog starts a screen, which in turn starts the consent screen.
        Activity consent = open(nextScreen(open(nextScreen(catalog))));
        consent.findViewById(R.id.positive_button).performClick();
        consent.findViewById(R.id.acceptButton).performClick();
        // From the consent screen two more hops lead to the sign-in screen.
        Activity login = open(nextScreen(open(nextScreen(consent))));
        ((TextView) login.findViewById(R.id.relution_server)).setText(server.getUrl());
        ((TextView) login.findViewById(R.id.login)).setText("alice");
        ((TextView) login.findViewById(R.id.password)).setText("alice-secret");
        ((CheckBox) login.findViewById(R.id.auto_login)).setChecked(true);
        login.findViewById(R.id.button_login).performClick();

        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line still returns it.
        Enrolment.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity wizard = open(shadowOf(login).getNextStartedActivity());
        wizard.findViewById(R.id.optional_step_next).performClick();
        Enrolment.await(() -> wizard.findViewById(R.id.enrollment_code_input) != null);
        ((EditText) wizard.findViewById(R.id.enrollment_code_input)).setText("ENROLL1");
        wizard.findViewById(R.id.enrollment_code_submit).performClick();

        // The wizard's end is the dashboard, and the server must hold exactly one device record.
        assertEquals(DashboardActivity.class.getName(), nextScreen(wizard).getComponent().getClassName());
        assertEquals(1, server.getState().snapshot().getAsJsonArray("devices").size());
        // nothing asks for the password again
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void theServerAndCodeTypedInEnrolTheDeviceThroughTheWizard() throws Exception {
        SetupManualActivity setup = Robolectric.setupActivity(SetupManualActivity.class);
        ((EditText) setup.findViewById(R.id.setup_manual_server)).setText(server.getUrl());
        EditText code = setup.findViewById(R.id.setup_manual_passcode);
        // Submitting without a code must set the passcode-required error on the field and start no
        // screen.
        setup.findViewById(R.id.setup_manual_submit).performClick();
        assertEquals(setup.getString(R.string.passcodeRequired), code.getError().toString());
        assertNull(shadowOf(setup).getNextStartedActivity());
        code.setText("ENROLL1");
        setup.findViewById(R.id.setup_manual_submit).performClick();
        // a fresh install has not yet allowed notifications: the wizard's page asks for them
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The permission is denied before the wizard opens, so its notification page comes up
        // after the first step.
        EnrollmentActivity wizard = (EnrollmentActivity) open(nextScreen(setup));
        wizard.findViewById(R.id.optional_step_next).performClick();
        Enrolment.await(() -> wizard.findViewById(R.id.permission_title) != null);
        assertEquals(wizard.getString(R.string.notificationTitle), ((TextView) wizard.findViewById(R.id.permission_title)).getText().toString());
        // Choosing later passes the notification page, after which the positive button finishes
        // the wizard.
        wizard.findViewById(R.id.permission_later).performClick();
        Enrolment.await(() -> wizard.findViewById(R.id.positive_button) != null);
        wizard.findViewById(R.id.positive_button).performClick();

        Intent dashboard = nextScreen(wizard);
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        // Building the dashboard from the wizard's intent checks that it opens from exactly that
        // intent.
        Robolectric.buildActivity(DashboardActivity.class, dashboard).setup();
        assertEquals(1, server.getState().snapshot().getAsJsonArray("devices").size());
    }

    /** On a fresh install the link's wizard asks for the privacy choice after the enrolment, then the start screen leads on. */
    @Test
    public void theEnrolmentLinkEnrolsWithoutTyping() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().remove("prefs_privacy_is_set").apply();
        EnrollmentActivity wizard = startWizard(nextScreen(openLink("ENROLL1")));
        // With the privacy flag removed, the wizard's next screen after the enrolment is the
        // consent screen.
        Activity consent = open(nextScreen(wizard));
        consent.findViewById(R.id.acceptButton).performClick();

        // Accepting leads to one more screen, which must then start the dashboard.
        assertEquals(DashboardActivity.class.getName(), nextScreen(open(nextScreen(consent))).getComponent().getClassName());
        assertEquals(1, server.getState().snapshot().getAsJsonArray("devices").size());
    }

    @Test
    public void anUnknownCodeInTheLinkShowsTheWizardsError() throws Exception {
        // A code the server does not know, passed through the same link path as ENROLL1.
        EnrollmentActivity wizard = startWizard(nextScreen(openLink("NOPE42")));
        Enrolment.await(() -> wizard.findViewById(R.id.passcode_field) != null);
        EditText code = wizard.findViewById(R.id.passcode_field);
        // The error only appears once the server has answered, so the test waits for it instead of
        // reading it right away.
        Enrolment.await(() -> code.getError() != null);
        assertEquals(wizard.getString(R.string.GENERIC_ERROR), code.getError().toString());
    }

    /** The Knox cloud enrolment: the launch broadcast reads the profile's server and code and starts the enrolment. */
    @Test
    public void theKnoxLaunchStartsTheEnrolmentOfItsProfile() throws Exception {
        // Registers KnoxLaunchParams under this authority, so queries to it get the cursor built
        // in query.
        Robolectric.setupContentProvider(KnoxLaunchParams.class, "com.sec.enterprise.knox.cloudmdm.smdms.provider");
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to this app, and idling the main looper delivers it
        // before the started activity is read.
        app.sendBroadcast(new Intent("com.sec.enterprise.knox.intent.action.LAUNCH_APP").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        EnrollmentInfo info = splash.getParcelableExtra("com.misalia.relution.constants.EXTRA_ENROLLMENT");
        // Comparing one joined string shows all four values at once on a mismatch: server URL,
        // code, secret and the Knox flag.
        assertEquals(server.getUrl() + " ENROLL1 knox-secret true", info.getServerUrl() + " " + info.getPasscode() + " " + info.getUmcSecret() + " " + info.isKnoxEnrollment());
        assertEquals(EnrollmentActivity.class.getName(), nextScreen(open(splash)).getComponent().getClassName());
    }

    /** What the Knox provider hands the app: its secret and the profile's custom data. */
    public static class KnoxLaunchParams extends ContentProvider {
        static String server;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row with the columns secret and customData. customData is JSON naming the test
            // server and the code ENROLL1.
            MatrixCursor cursor = new MatrixCursor(new String[] {"secret", "customData"});
            cursor.addRow(new Object[] {"knox-secret", "{\"server\":\"" + server + "\",\"code\":\"ENROLL1\"}"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as started.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations return null or zero and change nothing.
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
        // Stores a server address under the preference key that the catalog lookup is expected to
        // read, as an earlier run would have left it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("com.misalia.relution.net.RequestFactory.sBaseUrl", server.getUrl()).apply();
        DeviceCatalogActivity catalog = Robolectric.buildActivity(DeviceCatalogActivity.class).setup().get();

        Intent setup = nextScreen(catalog);
        assertEquals(SplashActivity.class.getName(), setup.getComponent().getClassName());
        // The extra marks the automatic enrolment check as done when the catalog hands on to the
        // splash screen.
        assertTrue(setup.getBooleanExtra("com.misalia.relution.EXTRA_CHECKED_AUTO_ENROLLMENT", false));
        // Exactly one catalog lookup must reach the server.
        assertEquals(1, server.getState().catalogLookups.size());
    }

    @Test
    public void anUnknownCodeOnTheCodePageShowsTheError() throws Exception {
        // Points the request factory at the test server, since this test opens the wizard directly
        // without a link or sign-in.
        Relution.getComponent().requestFactory().setBaseUrl(server.getUrl());
        // An EnrollmentInfo with only the server URL and no code, so the wizard stops at its code
        // page.
        EnrollmentInfo info = new EnrollmentInfo.Builder().setServerUrl(server.getUrl()).build();
        EnrollmentActivity wizard = startWizard(new Intent(RuntimeEnvironment.getApplication(), EnrollmentActivity.class).putExtra("com.misalia.relution.constants.EXTRA_ENROLLMENT", info));

        Enrolment.await(() -> wizard.findViewById(R.id.enrollment_code_input) != null);
        EditText code = wizard.findViewById(R.id.enrollment_code_input);
        code.setText("UNKNOWN1");
        wizard.findViewById(R.id.enrollment_code_submit).performClick();

        Enrolment.await(() -> code.getError() != null);
        assertEquals(wizard.getString(R.string.enrollment_code_not_found), code.getError().toString());
    }
}
