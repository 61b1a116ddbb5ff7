/*
 * Creates PasscodeConfigurationService instances for Dagger. get takes a session holder, a
 * database and a device admin service from the three providers, casts them to their types and
 * passes them to newInstance, which calls the service constructor. create only wraps the three
 * providers in a new factory.
 */
package com.misalia.relution.model.policies;

import app.session.SessionHolder;

import database.AppDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PasscodeConfigurationService_Factory implements Factory
{
    private final Provider sessionHolderProvider;

    private final Provider appDatabaseProvider;

    /**
     * Supplies the DeviceAdminConfigurationService that the service uses when device admin is
     * inactive.
     */
    private final Provider serviceProvider;

    public PasscodeConfigurationService_Factory(Provider sessionHolderProvider,
            Provider appDatabaseProvider,
            Provider serviceProvider)
    {
        this.sessionHolderProvider = sessionHolderProvider;
        this.appDatabaseProvider = appDatabaseProvider;
        this.serviceProvider = serviceProvider;
    }

    /**
     * Queries the providers and builds a new service on every call.
     */
    @Override
    public PasscodeConfigurationService get()
    {
        return newInstance((SessionHolder) sessionHolderProvider.get(), (AppDatabase) appDatabaseProvider.get(),
                (DeviceAdminConfigurationService) serviceProvider.get());
    }

    public static PasscodeConfigurationService_Factory create(Provider sessionHolderProvider,
            Provider appDatabaseProvider,
            Provider serviceProvider)
    {
        return new PasscodeConfigurationService_Factory(sessionHolderProvider, appDatabaseProvider, serviceProvider);
    }

    public static PasscodeConfigurationService newInstance(SessionHolder sessionHolder,
            AppDatabase appDatabase, DeviceAdminConfigurationService service)
    {
        return new PasscodeConfigurationService(sessionHolder, appDatabase, service);
    }
}
