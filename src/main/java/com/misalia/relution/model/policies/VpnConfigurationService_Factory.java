/*
 * Dagger Factory for VpnConfigurationService: each get() call asks the two providers for a
 * SessionHolder and an AppDatabase and passes them to the service constructor.
 */
package com.misalia.relution.model.policies;

import app.session.SessionHolder;

import database.AppDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VpnConfigurationService_Factory implements Factory<VpnConfigurationService>
{
    /**
     * Providers are held rather than instances, so each get() call reads them again.
     */
    private final Provider<SessionHolder> sessionHolderProvider;
    private final Provider<AppDatabase> appDatabaseProvider;

    public VpnConfigurationService_Factory(Provider<SessionHolder> sessionHolderProvider, Provider<AppDatabase> appDatabaseProvider)
    {
        this.sessionHolderProvider = sessionHolderProvider;
        this.appDatabaseProvider = appDatabaseProvider;
    }

    /**
     * Static entry point that only stores the providers; no service is built until get() is
     * called.
     */
    public static VpnConfigurationService_Factory create(Provider<SessionHolder> sessionHolderProvider, Provider<AppDatabase> appDatabaseProvider)
    {
        return new VpnConfigurationService_Factory(sessionHolderProvider, appDatabaseProvider);
    }

    /**
     * Builds a service directly from ready dependencies, bypassing the providers.
     */
    public static VpnConfigurationService newInstance(SessionHolder sessionHolder, AppDatabase appDatabase)
    {
        return new VpnConfigurationService(sessionHolder, appDatabase);
    }

    /**
     * Returns a new service on every call, since newInstance always constructs one.
     */
    @Override
    public VpnConfigurationService get()
    {
        return newInstance(sessionHolderProvider.get(), appDatabaseProvider.get());
    }
}
