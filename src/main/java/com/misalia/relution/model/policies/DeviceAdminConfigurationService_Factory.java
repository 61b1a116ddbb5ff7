/*
 * Dagger factory that builds DeviceAdminConfigurationService from a session holder provider and a
 * database provider. create() only stores the providers. Each get() resolves both providers in
 * order and passes the values to newInstance, which calls the constructor directly. newInstance
 * can also be used on its own when both dependencies are already at hand.
 */
package com.misalia.relution.model.policies;

import database.AppDatabase;
import dagger.internal.Factory;
import javax.inject.Provider;
import app.session.SessionHolder;

public final class DeviceAdminConfigurationService_Factory implements Factory<DeviceAdminConfigurationService> {
  private final Provider<SessionHolder> sessionHolderProvider;

  private final Provider<AppDatabase> appDatabaseProvider;

  public DeviceAdminConfigurationService_Factory(Provider<SessionHolder> sessionHolderProvider,
                                                 Provider<AppDatabase> appDatabaseProvider) {
    this.sessionHolderProvider = sessionHolderProvider;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public DeviceAdminConfigurationService get() {
    return newInstance(sessionHolderProvider.get(), appDatabaseProvider.get());
  }

  public static DeviceAdminConfigurationService_Factory create(
      Provider<SessionHolder> sessionHolderProvider, Provider<AppDatabase> appDatabaseProvider) {
    return new DeviceAdminConfigurationService_Factory(sessionHolderProvider, appDatabaseProvider);
  }

  public static DeviceAdminConfigurationService newInstance(SessionHolder sessionHolder,
      AppDatabase appDatabase) {
    return new DeviceAdminConfigurationService(sessionHolder, appDatabase);
  }
}
