/*
 * Runs a consent wizard of at most two pages: the terms choice, when the license store enables it,
 * and the privacy page, until prefs_privacy_is_set is stored as true. The pager uses a
 * StatefulPagerAdapter with this activity as its listener. On completion it reports RESULT_OK and
 * closes. When the launching intent carried EXTRA_PERMISSION equal to "login-permission", it first
 * navigates to target 7 with that extra and the clear-top and new-task flags.
 */
package com.misalia.relution.ui.activities;

import app.kiosk2.WizardActivity;
import app.resources.IdIds;
import app.resources.StringIds;
import app.screens.PrivacyFragment;
import app.screens.TermsChoiceFragment;
import app.ui.StatefulPagerAdapter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.Objects;

import app.pager.PagerController;

import app.license.LicenseStore;

import navigation.Navigator;

import display.DisplayUtils;

/**
 * Displays a pager that shows the user the terms and conditions.
 *
 */
public class ConsentAndPermissionsActivity extends WizardActivity {

	LicenseStore privacyHelper;
	protected Navigator permissionsHelper;

	@Override
	protected StatefulPagerAdapter createPagerAdapter() {
		final StatefulPagerAdapter adapter = new StatefulPagerAdapter(this);
		adapter.setListener(this);
		return adapter;
	}

    @Override
    protected void onWizardFinished() {
        final String permission = getIntent().getStringExtra("com.misalia.relution.constants.EXTRA_PERMISSION");
        // Objects.equals accepts a missing extra: null just fails to match, and the navigation is
        // skipped.
        if (Objects.equals(permission, "login-permission")) {
            final Bundle extras = new Bundle();
            extras.putString("com.misalia.relution.constants.EXTRA_PERMISSION", "login-permission");
            permissionsHelper.navigate(this, 7,
                    extras, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onSelectionChanged(boolean accepted) {
        // Closes without calling setResult, so the caller receives Android's default
        // RESULT_CANCELED.
        finish();
    }

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(StringIds.activity_consent_and_permissions);

        if (DisplayUtils.getScreenClass() < 3)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Unlike the terms wizard, no check is made whether a mode is already selected.
		if (privacyHelper.isTermsChoiceEnabled())
			addPagerItem(TermsChoiceFragment.class, StringIds.fragment_terms_choice, 0);

        // If both conditions fail, no pages are added and the pager is empty.
        if (!sharedPreferences.getBoolean("prefs_privacy_is_set", false))
            addPagerItem(PrivacyFragment.class, StringIds.fragment_privacy, 0);

        ViewPager pager = findViewById(IdIds.consent_pager);
        attachPager(pager);
        TabLayout indicator = findViewById(IdIds.consent_tabs);
        indicator.addOnTabSelectedListener(getPagerController());
        indicator.setupWithViewPager(pager);

        PagerController.applyStyle(indicator);
	}
}
