/*
 * Static setters, one per dependency, that assign the package-private fields of MigrationFragment.
 * All must run before the fragment resumes, because onResume and the event handlers use these
 * fields without null checks.
 */
package app.screens;

import auth.AuthService;
import app.session.SessionHolder;

import org.greenrobot.eventbus.EventBus;

import app.device.NetworkStatus;
import app.device.SettingsStore;

import dagger.MembersInjector;

import app.module.RequestFactory;

import android.content.Context;

public abstract class MigrationFragmentInjector
	implements MembersInjector
{
	/**
	 * Each setter only assigns; nothing is validated, so a null argument leaves that field null.
	 */
	public static void injectContext(final MigrationFragment object,
		final Context context)
	{
		object.context = context;
	}

	public static void injectEventBus(final MigrationFragment object,
		final EventBus eventBus)
	{
		object.eventBus = eventBus;
	}

	public static void injectMigrationState(final MigrationFragment object,
		final NetworkStatus migrationState)
	{
		object.migrationState = migrationState;
	}

	public static void injectUrlResolver(final MigrationFragment object,
		final RequestFactory urlResolver)
	{
		object.urlResolver = urlResolver;
	}

	public static void injectCredentialStore(final MigrationFragment object,
		final SessionHolder credentialStore)
	{
		object.credentialStore = credentialStore;
	}

	public static void injectMigrationStarter(final MigrationFragment object,
		final AuthService migrationStarter)
	{
		object.migrationStarter = migrationStarter;
	}

	public static void injectSessionSubscriber(final MigrationFragment object,
		final SettingsStore sessionSubscriber)
	{
		object.sessionSubscriber = sessionSubscriber;
	}
}
