/*
 * Builds the settings screen from a preference resource and binds its installed-apps privacy
 * switch: the switch is greyed out for a restricted session, starts from the stored value and
 * writes each change straight back to the store. Leaving the screen stops the injected lifecycle.
 */
package com.misalia.relution.ui.fragments;

import app.resources.LayoutIds2;

import app.device.Lifecycle;

import app.license.LicenseStore;

import app.session.SessionHolder;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import com.misalia.relution.Relution;

public class SettingsFragment extends PreferenceFragment
{
	Relution  app = Relution.getInstance();
	LicenseStore privacySettings;
	SessionHolder policy;

	Lifecycle lifecycle;

	private boolean onPrivacyPreferenceChanged(Preference preference, Object value)
	{
		// A SwitchPreference reports its new state as a Boolean; returning true lets the switch
		// keep that state.
		boolean enabled = (Boolean)value;

		privacySettings.setInstalledAppsEnabled(enabled);
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Injection has to come first, because policy and privacySettings are used a few lines
		// below.
		app.getComponent().inject(this);
		addPreferencesFromResource(LayoutIds2.SETTINGS);

		SwitchPreference installedAppsEnabled = (SwitchPreference)findPreference("prefs_privacy_installed_apps_enabled");

		// Without this key in the resource there is nothing to bind, so the rest is skipped.
		if(installedAppsEnabled == null) return;

		boolean restricted = policy.getSession().isRestricted();

		installedAppsEnabled.setEnabled(!restricted);
		installedAppsEnabled.setChecked(privacySettings.isInstalledAppsEnabled());
		installedAppsEnabled.setOnPreferenceChangeListener((preference, value) -> onPrivacyPreferenceChanged(preference, value));
	}

	@Override
	public void onPause()
	{
		super.onPause();
		lifecycle.stop();
	}
}
