/*
 * Supplies EShareConfigurationService instances to Dagger: get() pulls a SessionHolder and an
 * AppDatabase from the two providers on each call, casts them and passes them to the constructor
 * through newInstance, so every call builds a new service.
 */
package com.misalia.relution.model.policies;

import dagger.internal.Factory;

import dagger.internal.Provider;

import app.session.SessionHolder;

import database.AppDatabase;

public final class EShareConfigurationService_Factory implements Factory {
  private final Provider sessionHolderProvider;

  private final Provider appDatabaseProvider;

  public EShareConfigurationService_Factory(Provider sessionHolderProvider,
      Provider appDatabaseProvider) {
    this.sessionHolderProvider = sessionHolderProvider;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  public static EShareConfigurationService_Factory create(Provider sessionHolderProvider,
      Provider appDatabaseProvider) {
    return new EShareConfigurationService_Factory(sessionHolderProvider, appDatabaseProvider);
  }

  public static EShareConfigurationService newInstance(SessionHolder sessionHolder,
      AppDatabase appDatabase) {
    return new EShareConfigurationService(sessionHolder, appDatabase);
  }

  @Override
  public EShareConfigurationService get() {
    return newInstance(
        (SessionHolder) sessionHolderProvider.get(), (AppDatabase) appDatabaseProvider.get());
  }
}
