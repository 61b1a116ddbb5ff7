/*
 * Sets a PrivacyFragment2's consentStore field to a given SessionHandler through a static method.
 */
package app.screens;

import app.device.SessionHandler;

import dagger.MembersInjector;

/**
 * Static setter for PrivacyFragment2's package-private consentStore field.
 */
public abstract class PrivacyFragmentInjector
	implements MembersInjector
{
	public static void injectConsentStore(final PrivacyFragment2 object,
		final SessionHandler consentStore)
	{
		// Direct field write with no null checks, so a null handler is stored as is.
		object.consentStore = consentStore;
	}
}
