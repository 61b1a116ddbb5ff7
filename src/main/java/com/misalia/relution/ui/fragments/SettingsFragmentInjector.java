/*
 * Each method writes one package-private field of SettingsFragment; onCreate reads policy and
 * privacySettings right after its inject call and onPause uses lifecycle, so all three must be
 * filled by then.
 */
package com.misalia.relution.ui.fragments;

import app.device.Lifecycle;

import app.license.LicenseStore;

import app.session.SessionHolder;

import dagger.MembersInjector;

public abstract class SettingsFragmentInjector implements MembersInjector<SettingsFragment>
{
	public static void injectLifecycle(SettingsFragment instance, Lifecycle lifecycle)
	{
		instance.lifecycle =  lifecycle;
	}

	public static void injectPrivacySettings(SettingsFragment instance, LicenseStore privacySettings)
	{
		instance.privacySettings =  privacySettings;
	}

	public static void injectPolicy(SettingsFragment instance, SessionHolder policy)
	{
		instance.policy =  policy;
	}
}
