/*
 * Runs the device enrollment wizard. onCreate reads the enrollment info from the launching intent
 * and adds only the pages still needed: landing, permissions not yet granted and not skipped,
 * installed-apps consent, device admin, connect code or server details, and always a passcode
 * page. It then links them to the view pager and tab strip. The adapter made in createPagerAdapter
 * gets the same info and reports back to this activity. When the wizard ends with an enrolled
 * session, onWizardFinished does the Knox hand-off if requested and picks the next screen.
 */
package com.misalia.relution.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.EnrollmentInfo;
import com.misalia.relution.model.security.DeviceCredentials;
import com.misalia.relution.services.Scheduler;
import com.misalia.relution.util.Notifications;
import com.samsung.android.knox.EnterpriseDeviceManager;

import adapters.EnrollmentPagerAdapter;
import app.ui.StatefulPagerAdapter;
import app.kiosk2.WizardActivity;
import databinding.ActivityEnrollmentBinding;
import display.DisplayUtils;
import app.packages.ToastHelper;
import app.license.LicenseStore;
import app.logging.Logger2;
import navigation.Navigator;
import app.pager.PagerController;
import app.resources.IdIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.screens.EnrollmentCodeFragment;
import app.screens.EnrollmentFragment;
import app.screens.FineLocationPermissionFragment;
import app.screens.NotificationPermissionFragment;
import app.screens.OptionalStepFragment;
import app.screens.OverlayPermissionFragment;
import app.screens.PasscodeFragment;
import app.screens.PhoneStatePermissionFragment;
import app.screens.RelutionStatusFragment;
import app.screens.TermsChoiceFragment;
import app.session.SessionHolder;

public class EnrollmentActivity extends WizardActivity {
    /**
     * These three collaborators are not assigned in this class and are dereferenced without null
     * checks, so they must be set before onCreate runs.
     */
    SessionHolder sessionManager;
    Navigator navigator;
    LicenseStore permissionChecker;

    /**
     * Filled from the same intent extra in both createPagerAdapter and onCreate; the adapter is
     * given the instance read in createPagerAdapter.
     */
    private EnrollmentInfo enrollmentInfo;

    /**
     * Wired to the next button in onCreate; the clicked view is ignored and the navigator opens
     * screen 20 from this activity.
     */
    private void onNextClicked(View view) {
        navigator.open(this, 20);
    }

    /**
     * Used only from onWizardFinished, for Knox enrollments with an enrolled session. It dismisses
     * the Knox enrollment notification and saves the credentials with the enrollment's UMC secret
     * attached. It then broadcasts the Knox enroll action with that secret, the device id, an
     * empty failure reason and a result of true.
     */
    private void broadcastKnoxEnrollment(DeviceCredentials credentials) {
        Notifications.cancel(IdIds.knox_enrollment_notification);

        credentials.setUmcSecret(enrollmentInfo.getUmcSecret());
        sessionManager.saveCredentials(credentials);

        String deviceId = credentials.getDeviceId();
        String umcSecret = enrollmentInfo.getUmcSecret();
        final String HEAVENS_GATE = "com.sec.enterprise.knox.intent.action.ENROLL";
        final String EXTRA_APP_SECRET = "com.sec.enterprise.knox.intent.extra.APP_SECRET";
        final String EXTRA_DEVICE_ID = "com.sec.enterprise.knox.intent.extra.DEVICE_ID";
        final String EXTRA_FAILURE_REASON = "com.sec.enterprise.knox.intent.extra.FAILURE_REASON";
        final String EXTRA_RESULT = "com.sec.enterprise.knox.intent.extra.RESULT";

        Intent intent = new Intent(HEAVENS_GATE);
        intent.putExtra(EXTRA_APP_SECRET, umcSecret);
        intent.putExtra(EXTRA_DEVICE_ID, deviceId);
        intent.putExtra(EXTRA_FAILURE_REASON, "");
        intent.putExtra(EXTRA_RESULT, true);
        sendBroadcast(intent);
    }

    /**
     * Makes the device administrator non-removable through the Knox device manager. It does
     * nothing when no manager is returned, and any exception is logged as a warning plus error so
     * the wizard's finish still goes on.
     */
    private void disableAdminRemoval() {
        final EnterpriseDeviceManager edm = Relution.getDeviceManager();
        if (edm != null) {
            try {
                edm.setAdminRemovable(false);
            } catch (Exception e) {
                Logger2.warn("Failed to set device administrator to NON-removable");
                Logger2.error(e);
            }
        }
    }

    @Override
    protected StatefulPagerAdapter createPagerAdapter() {
        // Reads the extra here as well as in onCreate, so the adapter has the enrollment info
        // whenever the base class asks for it.
        enrollmentInfo = getIntent().getParcelableExtra("com.misalia.relution.constants.EXTRA_ENROLLMENT");
        EnrollmentPagerAdapter adapter = new EnrollmentPagerAdapter(this);
        adapter.setListener(this);
        adapter.setEnrollmentInfo(enrollmentInfo);
        return adapter;
    }

    @Override
    protected void onWizardFinished() {
        // Without an enrolled session the method returns before finish(), so the wizard stays
        // open.
        DeviceCredentials session = this.sessionManager.getCredentials();
        if (!session.isEnrolled()) {
            return;
        }
        // Knox "MDM" enrollment
        if (enrollmentInfo != null && enrollmentInfo.isKnoxEnrollment()) {
            disableAdminRemoval();
            broadcastKnoxEnrollment(session);
        }

        // Reads as false when the preference was never written.
        boolean privacyConfirmed = Relution.getPreferences().getBoolean("prefs_privacy_is_set", false);
        // Example: an auto enrollment that does not skip installed apps and has no privacy flag
        // opens screen 21 with the login-permission extra. A device catalog enrollment logs out
        // instead, and every other case opens screen 5.
        if (enrollmentInfo != null && enrollmentInfo.isAutoEnrollment()
                && !this.enrollmentInfo.skipInstalledApps() && (!privacyConfirmed || this.permissionChecker.needsAppPermission())) {
            // as from the start screen: the consent screen hands the login on to the start screen
            Bundle extras = new Bundle();
            extras.putString("com.misalia.relution.constants.EXTRA_PERMISSION", "login-permission");
            navigator.openScreen(this, 21, extras);
        } else if (enrollmentInfo != null && this.enrollmentInfo.isDeviceCatalogEnrollment()) {
            logOut();
        } else {
            navigator.open(this, 5);
        }
        // Reached by all three branches above, so the wizard closes whichever screen follows.
        this.finish();
    }

    @Override
    public void onSelectionChanged(boolean force) {
        // Ends the wizard as cancelled and returns the force flag to the caller in the result
        // intent.
        Intent intent = new Intent();
        intent.putExtra("com.misalia.relution.constants.EXTRA_FORCE", force);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // During Knox enrollment, back only shows a toast; in every other case the default back
        // handling runs.
        if (enrollmentInfo != null && enrollmentInfo.isKnoxEnrollment()) {
            ToastHelper.show(StringIds.knox_enrollment_back_disabled);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityEnrollmentBinding binding = ActivityEnrollmentBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        enrollmentInfo = getIntent().getParcelableExtra("com.misalia.relution.constants.EXTRA_ENROLLMENT");

        // Size categories follow the Configuration constants (SMALL 1, NORMAL 2, LARGE 3), so only
        // values below 3 lock portrait.
        int sizeCategory = DisplayUtils.getScreenSizeCategory();
        if (sizeCategory < Configuration.SCREENLAYOUT_SIZE_LARGE) {
            // Small and normal screens are locked to portrait
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // Large screens follow the orientation sensor
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        binding.nextButton.setOnClickListener(v -> this.onNextClicked(v));

        // Optional
        if (!enrollmentInfo.skipLanding()) {
            addPagerItem(OptionalStepFragment.class, LayoutIds.page_landing, 0);
        }

        // Notification permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
            addPagerItem(NotificationPermissionFragment.class, 0, 0);
        }

        // Draw over other apps permission
        if (!Settings.canDrawOverlays(this)) {
            addPagerItem(OverlayPermissionFragment.class, 1, 0);
        }

        if (!enrollmentInfo.skipLocation() && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            addPagerItem(FineLocationPermissionFragment.class, 2, 0);
        }
        if (!enrollmentInfo.skipPhoneState() && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
            addPagerItem(PhoneStatePermissionFragment.class, 3, 0);
        }

        // Shown only when not skipped and the license store still needs the app permission; the
        // same check helps choose the next screen in onWizardFinished.
        if (!enrollmentInfo.skipInstalledApps() && this.permissionChecker.needsAppPermission()) {
            addPagerItem(TermsChoiceFragment.class, LayoutIds.page_installed_apps, 0);
        }

        // Device admin
        if (!enrollmentInfo.skipAdmin()) {
            addPagerItem(RelutionStatusFragment.class, LayoutIds.page_device_admin, 0);
        }

        // Device catalog enrollments get neither connect-code nor server page. Example: an auto
        // enrollment with a server URL but an empty passcode gets only the enrollment page, and a
        // manual one with a URL gets only the code page.
        if (!enrollmentInfo.isDeviceCatalogEnrollment()) {
            // Prompt for connect code
            if (enrollmentInfo != null && !TextUtils.isEmpty(enrollmentInfo.getServerUrl()) && !enrollmentInfo.isAutoEnrollment()) {
                addPagerItem(EnrollmentCodeFragment.class, LayoutIds.page_enrollment_code, 0);
            }
        }

        if (!enrollmentInfo.isDeviceCatalogEnrollment()) {
            // Prompt for server URL & enrollment code when any of them is missing
            if (enrollmentInfo != null && enrollmentInfo.isAutoEnrollment() && (TextUtils.isEmpty(enrollmentInfo.getServerUrl()) || TextUtils.isEmpty(enrollmentInfo.getPasscode()))) {
                addPagerItem(EnrollmentFragment.class, LayoutIds.page_enrollment, 0);
            }
        }

        // Added unconditionally and last, so the passcode page always ends the wizard.
        addPagerItem(PasscodeFragment.class, LayoutIds.page_passcode, 0);

        // Pages are all added before the pager is attached and the tab strip is linked to it.
        attachPager(binding.viewPager);

        binding.tabLayout.addOnTabSelectedListener(getPagerController());
        binding.tabLayout.setupWithViewPager(binding.viewPager);
        PagerController.attach(binding.tabLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, clearing any pending enrollment notification and making sure the
        // scheduler is scheduled.
        Notifications.cancel(IdIds.enrollment_notification);
        Scheduler.ensureScheduled();
    }
}
