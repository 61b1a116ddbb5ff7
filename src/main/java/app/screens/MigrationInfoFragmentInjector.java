/*
 * Assigns the URL resolver of MigrationInfoFragment; it must run before a customizing value
 * arrives.
 */
package app.screens;

import dagger.MembersInjector;

import app.module.RequestFactory;

public abstract class MigrationInfoFragmentInjector
	implements MembersInjector
{
	public static void injectUrlResolver(final MigrationInfoFragment object,
		final RequestFactory urlResolver)
	{
		object.urlResolver = urlResolver;
	}
}
