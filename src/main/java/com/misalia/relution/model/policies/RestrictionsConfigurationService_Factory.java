/*
 * Dagger factory that builds a RestrictionsConfigurationService from four providers, one per
 * constructor argument. The constructor and create only store the providers. Each get() call asks
 * every provider for a value, casts it to the concrete parameter type and passes it to
 * newInstance, which calls the service constructor.
 */
package com.misalia.relution.model.policies;

import app.session.SessionHolder;

import app.device.KioskPolicyManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import database.AppDatabase;

public final class RestrictionsConfigurationService_Factory implements Factory {
    private final Provider sessionHolderProvider;
    private final Provider appDatabaseProvider;
    private final Provider serviceProvider;
    /**
     * Despite its name, get() casts this provider's value to KioskPolicyManager.
     */
    private final Provider relutionDevicePolicyManagerProvider;

    public RestrictionsConfigurationService_Factory(Provider p, Provider p1, Provider p2, Provider p3) {
        this.sessionHolderProvider = p;
        this.appDatabaseProvider = p1;
        this.serviceProvider = p2;
        this.relutionDevicePolicyManagerProvider = p3;
    }

    public static RestrictionsConfigurationService_Factory create(Provider p, Provider p1, Provider p2, Provider p3) {
        return new RestrictionsConfigurationService_Factory(p, p1, p2, p3);
    }

    public static RestrictionsConfigurationService newInstance(SessionHolder sessionHolder, AppDatabase appDatabase, DeviceAdminConfigurationService deviceAdminConfigurationService, KioskPolicyManager kioskPolicyManager) {
        return new RestrictionsConfigurationService(sessionHolder, appDatabase, deviceAdminConfigurationService, kioskPolicyManager);
    }

    @Override
    public RestrictionsConfigurationService get() {
        // Argument order must match the constructor: session, database, device admin service,
        // kiosk manager. A provider that yields another type fails here with ClassCastException.
        return newInstance((SessionHolder) this.sessionHolderProvider.get(), (AppDatabase) this.appDatabaseProvider.get(), (DeviceAdminConfigurationService) this.serviceProvider.get(), (KioskPolicyManager) this.relutionDevicePolicyManagerProvider.get());
    }
}
