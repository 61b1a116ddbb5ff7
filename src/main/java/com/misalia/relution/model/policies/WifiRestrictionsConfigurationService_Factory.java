/*
 * Dagger factory for the Wi-Fi restrictions service: get() asks both providers for a SessionHolder
 * and an AppDatabase on every call and passes them to the constructor, so each call builds a new
 * service.
 */
package com.misalia.relution.model.policies;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.session.SessionHolder;

import database.AppDatabase;

public final class WifiRestrictionsConfigurationService_Factory implements Factory {
  private final Provider sessionHolderProvider;

  private final Provider appDatabaseProvider;

  public WifiRestrictionsConfigurationService_Factory(Provider sessionHolderProvider,
      Provider appDatabaseProvider) {
    this.sessionHolderProvider = sessionHolderProvider;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public WifiRestrictionsConfigurationService get() {
    // The raw providers are cast; an object of another type fails here with ClassCastException.
    return newInstance((SessionHolder) sessionHolderProvider.get(), (AppDatabase) appDatabaseProvider.get());
  }

  public static WifiRestrictionsConfigurationService_Factory create(
      Provider sessionHolderProvider, Provider appDatabaseProvider) {
    return new WifiRestrictionsConfigurationService_Factory(sessionHolderProvider, appDatabaseProvider);
  }

  /**
   * Builds a service directly from the given dependencies, bypassing the providers.
   */
  public static WifiRestrictionsConfigurationService newInstance(SessionHolder sessionHolder,
      AppDatabase appDatabase) {
    return new WifiRestrictionsConfigurationService(sessionHolder, appDatabase);
  }
}
