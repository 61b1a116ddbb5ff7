/*
 * Dagger factory for RootDetectionConfigurationService. It stores a session holder provider and a
 * database provider. Each get() call asks both providers for a value and passes them through
 * newInstance to the service constructor, while create is the static way to build the factory.
 */
package com.misalia.relution.model.policies;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.session.SessionHolder;

import database.AppDatabase;

public final class RootDetectionConfigurationService_Factory implements Factory {
    private final Provider sessionHolderProvider;
    private final Provider appDatabaseProvider;

    public RootDetectionConfigurationService_Factory(Provider p, Provider p1) {
        this.sessionHolderProvider = p;
        this.appDatabaseProvider = p1;
    }

    public static RootDetectionConfigurationService_Factory create(Provider p, Provider p1) {
        return new RootDetectionConfigurationService_Factory(p, p1);
    }

    public static RootDetectionConfigurationService newInstance(SessionHolder sessionHolder, AppDatabase appDatabase) {
        return new RootDetectionConfigurationService(sessionHolder, appDatabase);
    }

    @Override
    public RootDetectionConfigurationService get() {
        // A provider that yields another type fails here with ClassCastException; arguments go in
        // constructor order.
        return newInstance((SessionHolder) this.sessionHolderProvider.get(), (AppDatabase) this.appDatabaseProvider.get());
    }
}
