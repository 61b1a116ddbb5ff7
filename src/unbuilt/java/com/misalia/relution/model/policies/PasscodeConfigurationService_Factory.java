package com.misalia.relution.model.policies;

import core.SessionHolder;

import database.AppDatabase;

import app.inject.e_2;

import e3.a_2;

/**
 * Injection factory for the passcode policy. Each get() builds a new service. The providers must
 * supply SessionHolder, AppDatabase and DeviceAdminConfigurationService in that order, or the
 * casts in get() fail.
 */
public final class PasscodeConfigurationService_Factory implements e_2
{
    private final a_2 sessionHolderProvider;

    private final a_2 appDatabaseProvider;

    private final a_2 serviceProvider;

    public PasscodeConfigurationService_Factory(a_2 sessionHolderProvider,
            a_2 appDatabaseProvider,
            a_2 serviceProvider)
    {
        this.sessionHolderProvider = sessionHolderProvider;
        this.appDatabaseProvider = appDatabaseProvider;
        this.serviceProvider = serviceProvider;
    }

    @Override
    public PasscodeConfigurationService get()
    {
        return newInstance((SessionHolder) sessionHolderProvider.get(), (AppDatabase) appDatabaseProvider.get(),
                (DeviceAdminConfigurationService) serviceProvider.get());
    }

    /**
     * Providers are stored, not called; they are only resolved on each get().
     */
    public static PasscodeConfigurationService_Factory create(a_2 sessionHolderProvider,
            a_2 appDatabaseProvider,
            a_2 serviceProvider)
    {
        return new PasscodeConfigurationService_Factory(sessionHolderProvider, appDatabaseProvider, serviceProvider);
    }

    public static PasscodeConfigurationService newInstance(SessionHolder sessionHolder,
            AppDatabase appDatabase, DeviceAdminConfigurationService service)
    {
        return new PasscodeConfigurationService(sessionHolder, appDatabase, service);
    }
}
