/*
 * Dagger factory for SafeModeConfigurationService. It holds a session holder provider and a
 * database provider. Each get() call takes a value from both and hands them through newInstance to
 * the constructor; create only wraps the constructor.
 */
package com.misalia.relution.model.policies;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.session.SessionHolder;

import database.AppDatabase;

public final class SafeModeConfigurationService_Factory implements Factory {
    private final Provider sessionHolderProvider;
    private final Provider appDatabaseProvider;

    public SafeModeConfigurationService_Factory(Provider p, Provider p1) {
        this.sessionHolderProvider = p;
        this.appDatabaseProvider = p1;
    }

    public static SafeModeConfigurationService_Factory create(Provider p, Provider p1) {
        return new SafeModeConfigurationService_Factory(p, p1);
    }

    public static SafeModeConfigurationService newInstance(SessionHolder sessionHolder, AppDatabase appDatabase) {
        return new SafeModeConfigurationService(sessionHolder, appDatabase);
    }

    @Override
    public SafeModeConfigurationService get() {
        // A provider that yields another type fails here with ClassCastException.
        return newInstance((SessionHolder) this.sessionHolderProvider.get(), (AppDatabase) this.appDatabaseProvider.get());
    }
}
