package com.misalia.relution.model.policies;

import app.inject.e_2;

import e3.a_2;

import session.SessionHolder;

import database.AppDatabase;

public final class WifiRestrictionsConfigurationService_Factory implements e_2 {
  private final a_2 sessionHolderProvider;

  private final a_2 appDatabaseProvider;

  public WifiRestrictionsConfigurationService_Factory(a_2 sessionHolderProvider,
      a_2 appDatabaseProvider) {
    this.sessionHolderProvider = sessionHolderProvider;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public WifiRestrictionsConfigurationService get() {
    return newInstance((SessionHolder) sessionHolderProvider.get(), (AppDatabase) appDatabaseProvider.get());
  }

  public static WifiRestrictionsConfigurationService_Factory create(
      a_2 sessionHolderProvider, a_2 appDatabaseProvider) {
    return new WifiRestrictionsConfigurationService_Factory(sessionHolderProvider, appDatabaseProvider);
  }

  public static WifiRestrictionsConfigurationService newInstance(SessionHolder sessionHolder,
      AppDatabase appDatabase) {
    return new WifiRestrictionsConfigurationService(sessionHolder, appDatabase);
  }
}
