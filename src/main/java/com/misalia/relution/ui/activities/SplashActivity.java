/*
 * Startup router. On each resume it diverts to safe mode, to the invalid-session screen or to a
 * pending migration; otherwise it chooses between auto enrollment and the normal flow. Enrollment
 * info comes either from an auto-enroll deep link, which is also saved to default preferences, or
 * from an intent extra. While an auto enrollment is pending, the check waits for a sticky status
 * event on the event bus, which this activity listens to only while resumed. Routing then picks a
 * screen from installed managed apps, setup and license state, intent extras and enrollment state.
 * Meanwhile callbacks from the parent auth flow update the status text and finish on error or
 * success.
 */
package com.misalia.relution.ui.activities;

import app.device.KioskPolicyManager;
import app.device.AutoEnrollmentScheduler;
import display.DisplayUtils;
import app.install.ApkInstaller;
import app.events.SessionEvent;
import events.StatusEvent;
import app.event.StatusUpdateEvent;
import app.kiosk2.AuthFlowActivity;
import app.module.RequestFactory;
import navigation.Navigator;
import app.resources.IdIds;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import auth.AuthService;
import app.session.SessionHolder;
import app.state.AppStateManager;
import app.version.AppVersionProvider;
import app.license.LicenseStore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.EnrollmentInfo;
import com.misalia.relution.model.entities.MigrationInfo;
import com.misalia.relution.model.entities.mdm.ManagedApp;
import com.misalia.relution.model.security.DeviceCredentials;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Objects;

/**
 * Determines which screen to show next on startup.
 */
public class SplashActivity extends AuthFlowActivity {
    /**
     * These collaborators are not assigned in this class; eventBus and sessionManager are used in
     * onResume and must be set by then.
     */
    Context appContext;
    Navigator navigator2;
    RequestFactory syncScheduler;
    KioskPolicyManager privacyPolicy;
    LicenseStore privacyController;
    AuthService authService;
    EventBus eventBus;
    SessionHolder sessionManager2;
    AppStateManager sessionManager;
    AutoEnrollmentScheduler enrollmentManager;
    private View loadingView;
    private TextView statusText;
    /**
     * Recomputed on every routeNextScreen call from the permission extra.
     */
    private boolean loginPermissionRequested;
    private EnrollmentInfo enrollmentInfo;
    /**
     * Set only by startAutoEnrollment; routeByEnrollmentState uses it to choose the compliance
     * branch.
     */
    private boolean enrollmentStarted;
    /**
     * Ensures authorize is requested at most once per activity instance; later routing passes fall
     * through to finishWithSuccess once postLoginDone is set.
     */
    private boolean privacyPromptShown;
    private boolean postLoginDone;
    /**
     * True while an auto enrollment waits for the sticky StatusEvent; checkEnrollmentState does
     * nothing while it is set.
     */
    private boolean pendingEnrollment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activitySplash);

        // Screens smaller than large are locked to portrait, and larger ones follow the sensor.
        if (DisplayUtils.getScreenSizeClass() < Configuration.SCREENLAYOUT_SIZE_LARGE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        loadingView = findViewById(IdIds.splashProgress);
        statusText = (TextView) findViewById(IdIds.splashStatus);
        ((TextView) findViewById(IdIds.splashVersion)).setText(AppVersionProvider.getVersionName(this));
        // Enrollment info is read once here, before onResume needs it.
        readEnrollmentIntent();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(StatusEvent event) {
        // The sticky event is removed so it is handled once and not delivered again on the next
        // register in onResume.
        eventBus.removeStickyEvent(event);
        // Only a waiting auto enrollment reacts; the flag is cleared first so that the check below
        // proceeds instead of returning.
        if (pendingEnrollment) {
            pendingEnrollment = false;
            checkEnrollmentState();
        }
    }

    @Override
    protected void onPause() {
        // Paired with register in onResume, so events arrive only while this screen is resumed.
        eventBus.unregister(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The order sets precedence: safe mode, then an invalid session, then migration data; each
        // branch leaves this screen.
        if (Relution.getInstance().getDatabase().isSafeModeEnabled()) {
            startActivity(new Intent(this, SafeModeActivity.class));
            finish();
        } else if (sessionManager.isSessionInvalid()) {
            navigator2.navigateTo(this, 17);
            finish();
        } else if (hasMigrationData()) {
            openMigration();
            finish();
        } else {
            // If the flag is still set from an earlier resume, the installer is resumed before the
            // flag may be set again below.
            if (pendingEnrollment) {
                ApkInstaller.resumeInstall();
            }

            // Setting the flag makes checkEnrollmentState return at once and wait for the
            // StatusEvent.
            if (Relution.isAutoEnrollPending() && !Relution.isAutoEnrollDone()) {
                Relution.setPendingEnroll(true);
                pendingEnrollment = true;
            }
            // Registering from the main thread delivers any stored sticky StatusEvent during this
            // call, with MAIN thread mode.
            eventBus.register(this);
            checkEnrollmentState();
        }
    }

    private void startAutoEnrollment() {
        EnrollmentInfo enrollment = enrollmentInfo;
        // Without info from the intent there is nothing to enroll; the caller still finishes this
        // screen.
        if (enrollment == null) {
            return;
        }

        enrollmentStarted = true;
        String serverUrl = enrollment.getServerUrl();
        // The server URL goes both to the session holder and to the request factory before
        // navigating with the info in the bundle.
        sessionManager2.setServerUrl(serverUrl);
        syncScheduler.setBaseUrl(serverUrl);
        statusText.setText(ResourceIds.statusEnrolling);
        loadingView.setVisibility(View.INVISIBLE);

        Bundle bundle = new Bundle();
        bundle.putParcelable("com.misalia.relution.constants.EXTRA_ENROLLMENT", enrollment);
        navigator2.navigateTo(this, 2, bundle);
    }

    private void openMigration() {
        // Migration data lives in its own private preferences file, the same one hasMigrationData
        // checks.
        MigrationInfo info = MigrationInfo.from(appContext.getSharedPreferences("com.misalia.relution.model.entities.MigrationInfo", MODE_PRIVATE));
        Intent intent = new Intent(this, MigrationActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing migration screen above in the stack, and
        // the timestamp gives each launch a distinct action string.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction(String.valueOf(System.currentTimeMillis()));
        info.addTo(intent);
        startActivity(intent);
    }

    /**
     * Reads the device credentials from {@link SessionHolder}, starts auto enrollment if the device is
     * not enrolled yet and otherwise calls {@link #routeNextScreen(DeviceCredentials)}.
     */
    private void checkEnrollmentState() {
        // Returns while an auto enrollment waits for the StatusEvent, whose handler calls this
        // again after clearing the flag.
        if (pendingEnrollment) {
            return;
        }
        statusText.setText(ResourceIds.statusCheckingEnrollment);
        DeviceCredentials credentials = sessionManager2.getCredentials();
        if (isAutoEnrollment()) {
            // A device that is not enrolled starts the enrollment and closes this screen; an
            // enrolled one lets the installer continue and goes on to routing.
            if (!credentials.isEnrolled()) {
                startAutoEnrollment();
                finish();
                return;
            } else {
                ApkInstaller.installNext();
            }
        }
        pendingEnrollment = false;
        routeNextScreen(credentials);
    }

    private boolean isAutoEnrollment() {
        return enrollmentInfo != null && enrollmentInfo.isAutoEnrollment();
    }

    private boolean hasMigrationData() {
        return appContext.getSharedPreferences("com.misalia.relution.model.entities.MigrationInfo", MODE_PRIVATE).contains("migration.fromPackageName");
    }

    /**
     * If the device is enrolled and setup is complete, checks for {@link ManagedApp#getUserInstalled(Context) installed managed apps} to select screen:
     * <ul>
     * <li><b>YES</b>: Show updates</li>
     * <li><b>NO</b>: Continue flow</li>
     * </ul>
     */
    private boolean handleInstalledManagedApps(DeviceCredentials credentials) {
        // Returns true only when it navigated away. Unenrolled devices and incomplete setup
        // continue normal routing; an enrolled device that still has auto enrollment info also
        // reports an error to the installer, but routing goes on.
        if (!credentials.isEnrolled()) {
            return false;
        } else if (isAutoEnrollment()) {
            ApkInstaller.reportError(new IllegalStateException("Device is still enrolled"));
        }
        if (!sessionManager.getSettings().isSetupComplete()) {
            return false;
        }
        // Even one user-installed managed app sends the user to that navigator destination instead
        // of the rest of the routing.
        int installedAppCount = ManagedApp.getUserInstalled(sessionManager.getAppContext()).size();
        if (installedAppCount > 0) {
            navigator2.navigateTo(SplashActivity.this, 19);
            finish();
            return true;
        }
        return false;
    }

    /**
     * Reads data from intent and stores in {@link #enrollmentInfo}. Detects:
     * <ul>
     * <li>URLs for auto-enroll</li>
     * <li>Enrollment info from other screens</li>
     * </ul>
     */
    private void readEnrollmentIntent() {
        Intent intent = getIntent();
        Uri data = intent.getData();
        String prefsEnrollmentExtra = "com.misalia.relution.constants.EXTRA_ENROLLMENT";
        // Only the host of the link is compared. The link's server and code override the saved
        // values, while initializeFrom keeps the other saved fields, and the result is written
        // back to preferences.
        if (data != null && data.getHost().equals("enroll.auto")) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            EnrollmentInfo.Builder builder = new EnrollmentInfo.Builder();
            builder.initializeFrom(preferences);

            // A missing query parameter yields null, which is still set on the builder.
            String serverUrl = data.getQueryParameter("server");
            String passcode = data.getQueryParameter("code");
            builder.setServerUrl(serverUrl);
            builder.setPasscode(passcode);
            builder.setAutoEnrollment(true); // Mark intent-data as auto enrollment
            enrollmentInfo = builder.build();

            SharedPreferences.Editor editor = preferences.edit();
            enrollmentInfo.writeToEditor(editor);
            editor.apply();
        } else if (intent.hasExtra(prefsEnrollmentExtra)) {
            // Info handed over by another screen is used as is and is not saved here.
            enrollmentInfo = intent.getParcelableExtra(prefsEnrollmentExtra);
        }
    }

    private void initRelution() {
        // Initializes only when that has not happened yet, but the runtime is started on every
        // call.
        if (!Relution.isInitialized()) {
            Relution.initialize(this);
        }
        Relution.getRuntime().start();
    }

    private void recordLaunch() {
        // Called only from startLoginFlow after isAutoEnrollment, so the info passed with the
        // current time is non-null.
        enrollmentManager.scheduleAutoEnrollment(enrollmentInfo, System.currentTimeMillis());
    }

    /**
     * Both error exits set the same status and differ only in the navigator destination;
     * routeNextScreen uses the alternative one for device owners.
     */
    private void finishWithError() {
        statusText.setText(ResourceIds.statusError);
        loadingView.setVisibility(View.VISIBLE);
        navigator2.navigateTo(this, 4);
        finish();
    }

    private void finishWithErrorAlt() {
        statusText.setText(ResourceIds.statusError);
        loadingView.setVisibility(View.VISIBLE);
        navigator2.navigateTo(this, 20);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StatusUpdateEvent updateEvent) {
        statusText.setText(updateEvent.text);
    }

    @Override
    public void onEvent(VolleyError error) {
        // The parent handles the error first, then this screen always takes the error exit.
        super.onEvent(error);
        finishWithError();
    }

    @Override
    public void onEnrollmentSucceeded() {
        loadingView.setVisibility(View.VISIBLE);
        DeviceCredentials credentials = sessionManager2.getCredentials();
        // Without credentials routing continues here; with credentials the runtime is started
        // instead.
        if (!credentials.hasCredentials()) {
            routeNextScreen(credentials);
        } else {
            initRelution();
        }
    }

    @Override
    protected void handleNavigation(SessionEvent event) {
        // Every session event from the parent flow ends in the error exit here.
        finishWithError();
    }

    @Override
    public void startLoginFlow(boolean fetchCredentials) {
        // Auto enrollment without a credential fetch schedules auto enrollment at the current time
        // and closes quietly; any other login request is treated as an error.
        if (isAutoEnrollment() && !fetchCredentials) {
            recordLaunch();
            finish();
        } else {
            finishWithError();
        }
    }

    @Override
    protected void startEnrollment(DeviceCredentials credentials) {
        statusText.setText(ResourceIds.statusEnrolling);
        loadingView.setVisibility(View.INVISIBLE);
        super.startEnrollment(credentials);
    }

    @Override
    protected void routeByEnrollmentState(DeviceCredentials credentials) {
        // After this screen started auto enrollment, the compliance flow runs and the runtime
        // starts in place of the parent's routing. Either way postLoginDone is set afterwards,
        // which lets a later routeNextScreen pass finish successfully.
        if (isAutoEnrollment() && enrollmentStarted) {
            runComplianceFlow(credentials);
            initRelution();
        } else {
            super.routeByEnrollmentState(credentials);
        }
        postLoginDone = true;
    }

    /**
     * Shows an error instead of asking the user.
     */
    @Override
    protected void showEnrollmentPrompt(DeviceCredentials credentials) {
        finishWithError();
    }

    @Override
    protected void finishWithSuccess() {
        statusText.setText(ResourceIds.statusFinishing);
        loadingView.setVisibility(View.VISIBLE);
        super.finishWithSuccess();
    }

    /**
     * Determines the next screen from the installed managed apps, the privacy settings, the intent
     * and the enrollment state.
     *
     * @param credentials loaded in earlier state.
     */
    private void routeNextScreen(DeviceCredentials credentials) {
        // Installed managed apps take precedence and end the routing when they navigate.
        if (handleInstalledManagedApps(credentials)) {
            return;
        }

        // Get current configuration state
        SharedPreferences prefs = Relution.getPreferences();
        // The privacy-set flag is read from preferences and license acceptance from the license
        // store.
        boolean isSetupComplete = prefs.getBoolean("prefs_privacy_is_set", false);
        boolean isPrivacyAccepted = privacyController.isLicenseAccepted();
        String permission = getIntent().getStringExtra("com.misalia.relution.constants.EXTRA_PERMISSION");
        loginPermissionRequested = Objects.equals(permission, "login-permission");
        boolean checkedAutoEnrollment = getIntent().getBooleanExtra("com.misalia.relution.EXTRA_CHECKED_AUTO_ENROLLMENT", false);
        boolean isEnrolled = credentials.isEnrolled();

        // Entered when setup is done but the license is not accepted, when login permission was
        // requested, or when the device is enrolled. Inside, an unenrolled non-compliant device
        // fails, with device owners getting the other error exit. Otherwise the first pass
        // authorizes, and a pass after postLoginDone finishes; a pass with neither does nothing.
        if ((isSetupComplete && !isPrivacyAccepted) || loginPermissionRequested || isEnrolled) {
            if (!isEnrolled && !credentials.isCompliant()) {
                if (privacyPolicy.isDeviceOwner()) {
                    finishWithErrorAlt();
                } else {
                    finishWithError();
                }
            } else if (!privacyPromptShown) {
                privacyPromptShown = true;
                statusText.setText(ResourceIds.statusAuthorizing);
                authService.authorize(credentials);
            } else if (postLoginDone) {
                finishWithSuccess();
            }
        } else if (!checkedAutoEnrollment) {
            startActivity(new Intent(this, DeviceCatalogActivity.class));
            finish();
        } else {
            // Show setup to request the login permission
            Bundle args = new Bundle();
            args.putString("com.misalia.relution.constants.EXTRA_PERMISSION", "login-permission");
            navigator2.navigateTo(this, 21, args);
            finish();
        }
    }

}
