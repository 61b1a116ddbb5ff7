package com.misalia.relution.model.policies;

import factory.InstanceFactory;

import provider.InstanceProvider;

import app.session.SessionHolder;

import database.AppDatabase;

/**
 * Creates a new SafeModeConfigurationService on each get() call from the session-holder and
 * database providers.
 */
public final class SafeModeConfigurationService_Factory implements InstanceFactory {
    private final InstanceProvider sessionHolderProvider;
    private final InstanceProvider appDatabaseProvider;

    /**
     * The first provider must yield a SessionHolder and the second an AppDatabase, because get()
     * casts them in that order.
     */
    public SafeModeConfigurationService_Factory(InstanceProvider p, InstanceProvider p1) {
        this.sessionHolderProvider = p;
        this.appDatabaseProvider = p1;
    }

    public static SafeModeConfigurationService_Factory create(InstanceProvider p, InstanceProvider p1) {
        return new SafeModeConfigurationService_Factory(p, p1);
    }

    public static SafeModeConfigurationService newInstance(SessionHolder sessionHolder, AppDatabase appDatabase) {
        return new SafeModeConfigurationService(sessionHolder, appDatabase);
    }

    @Override
    public SafeModeConfigurationService get() {
        return newInstance((SessionHolder) this.sessionHolderProvider.get(), (AppDatabase) this.appDatabaseProvider.get());
    }
}
