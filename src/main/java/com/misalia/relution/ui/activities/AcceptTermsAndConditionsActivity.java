/*
 * Runs a paged consent wizard before the app continues. onCreate reads enrollment info and a list
 * of open terms from the launching intent, then adds pages for the terms choice, the privacy
 * screen and each open term, each only when its condition holds. When the wizard completes,
 * onWizardFinished reports acceptance to the Relution field, refreshes tabHelper and takes one of
 * three exits: return the credentials as the activity result, start kiosk target 5, or navigate to
 * target 4. onSelectionChanged clears the current user and, on refusal, reopens the splash screen.
 */
package com.misalia.relution.ui.activities;

import app.kiosk2.WizardActivity;
import app.resources.IdIds;
import app.resources.StringIds;
import app.screens.LegalTermFragment;
import app.screens.PrivacyFragment;
import app.screens.TermsChoiceFragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.viewpager.widget.ViewPager;

import app.session.SessionHolder;

import com.google.android.material.tabs.TabLayout;
import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.EnrollmentInfo;
import com.misalia.relution.model.security.DeviceCredentials;

import java.util.ArrayList;

import app.license.LicenseStore;

import app.pager.PagerController;

import navigation.Navigator;

import display.DisplayUtils;

/**
 * Activity for accepting terms and conditions.
 *
 */
public class AcceptTermsAndConditionsActivity extends WizardActivity {

    /**
     * Never assigned in this class, yet onCreate and onWizardFinished dereference these fields, so
     * they must be set before onCreate runs. sessionHelper and tabHelper share a type but are
     * separate fields.
     */
    Navigator presenter;
	LicenseStore securityHelper;
	SessionHolder sessionHelper;
    SessionHolder tabHelper;
    Relution relution;

    /**
     * Null when the launching intent has no enrollment extra. Whether it is set decides if
     * onWizardFinished returns a result instead of navigating.
     */
    private EnrollmentInfo enrollmentInfo;

    /**Contains a list of terms that need to be accepted. */
    private ArrayList openTerms;

    /**
     * The branch order matters: enrollment info wins over kiosk mode. The credentials mode is
     * consulted only when no enrollment info was given.
     */
    @Override
    protected void onWizardFinished() {
        relution.onTermsAccepted();
        tabHelper.refresh();

        DeviceCredentials mode = sessionHelper.getCredentials();
        // The server URL, username and password from the launching intent are echoed back
        // unchanged, together with enrollment info and the open terms, as a RESULT_OK result.
        if (enrollmentInfo != null) {
            Intent intent = getIntent();
            final String serverUrl = intent.getStringExtra("com.misalia.relution.constants.EXTRA_SERVER_URL");
            final String username = intent.getStringExtra("com.misalia.relution.constants.EXTRA_USERNAME");
            final String password = intent.getStringExtra("com.misalia.relution.constants.EXTRA_PASSWORD");

            Intent result = new Intent();
            result.putExtra("com.misalia.relution.constants.EXTRA_SERVER_URL", serverUrl);
            result.putExtra("com.misalia.relution.constants.EXTRA_USERNAME", username);
            result.putExtra("com.misalia.relution.constants.EXTRA_PASSWORD", password);
            result.putExtra("com.misalia.relution.constants.EXTRA_ENROLLMENT", enrollmentInfo);
            // openTerms is whatever onCreate read, so this extra is null when the launching intent
            // carried no list.
            result.putExtra("com.misalia.relution.constants.EXTRA_OPEN_TERMS", openTerms);
            setResult(RESULT_OK, result);
        }
        else if (mode.isKioskMode()) {
            presenter.start(this, 5);
        } else {
            Intent intent = getIntent();
            final String serverUrl = intent.getStringExtra("com.misalia.relution.constants.EXTRA_SERVER_URL");
            final String username = intent.getStringExtra("com.misalia.relution.constants.EXTRA_USERNAME");
            final String password = intent.getStringExtra("com.misalia.relution.constants.EXTRA_PASSWORD");

            Bundle extras = new Bundle();
            extras.putString("com.misalia.relution.constants.EXTRA_SERVER_URL", serverUrl);
            extras.putString("com.misalia.relution.constants.EXTRA_USERNAME", username);
            extras.putString("com.misalia.relution.constants.EXTRA_PASSWORD", password);
            extras.putBoolean("com.misalia.relution.constants.EXTRA_AUTO_LOGIN", true);
            extras.putParcelableArrayList("com.misalia.relution.constants.EXTRA_OPEN_TERMS", openTerms);
            // Passes the same credentials forward in a Bundle rather than as a result, with
            // EXTRA_AUTO_LOGIN set to true.
            presenter.navigate(this, 4, extras);
        }
        // Reached on all three paths, so the wizard never stays open after it completes.
        finish();
    }

    @Override
    public void onSelectionChanged(boolean acceptedTermsAndConditions) {
        // remove the current user id
        Relution.getInstance().setCurrentUserId(null);
        // if we don't have accepted the terms and conditions we have no choice but to
        // exit and move back to the splash screen and try again, otherwise we actually
        // want to just exit without doing anything.
        if (!acceptedTermsAndConditions) {
            // go back to the splash screen and try again if the user did not accept
            startActivity(new Intent(this, SplashActivity.class));
        }
    }



    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(StringIds.activity_accept_terms_and_conditions);

        // Screen classes below 3 are locked to portrait; class 3 and above follow the sensor.
        if (DisplayUtils.getScreenClass() < 3)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        Intent intent = getIntent();
        enrollmentInfo = intent.getParcelableExtra("com.misalia.relution.constants.EXTRA_ENROLLMENT");
        openTerms = intent.getParcelableArrayListExtra("com.misalia.relution.constants.EXTRA_OPEN_TERMS");

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Pages appear in the order of the addPagerItem calls: choice, then privacy, then terms.
        // The choice page is added only while no mode is selected and the license store enables
        // it.
        if (!sessionHelper.getCredentials().isModeSelected() && securityHelper.isTermsChoiceEnabled())
            addPagerItem(TermsChoiceFragment.class, StringIds.fragment_terms_choice, 0);

		// The default of false means the privacy page shows until the preference has been stored
		// as true.
		if (!sharedPreferences.getBoolean("prefs_privacy_is_set", false))
            addPagerItem(PrivacyFragment.class, StringIds.fragment_privacy, 0);

        // Each open term gets its own LegalTermFragment page, with its index i passed where the
        // other pages pass a StringIds value. Three open terms yield indices 0, 1 and 2; a null or
        // empty list adds no pages.
        if (openTerms != null) {
            for (int i = 0; i < openTerms.size(); i++)
                addPagerItem(LegalTermFragment.class, i, 0);
        }

		ViewPager pager = (ViewPager)findViewById(IdIds.terms_pager);
        attachPager(pager);
        TabLayout indicator = (TabLayout)findViewById(IdIds.terms_tabs);
        // The pager controller is added as tab listener before the tabs are built from the pager,
        // so it sees every tab selection.
        indicator.addOnTabSelectedListener(getPagerController());
        indicator.setupWithViewPager(pager);

        PagerController.applyStyle(indicator);
	}
}
