/*
 * Builds DefaultAppComplianceConfigurationService instances for Dagger from nine injected
 * providers, one for each constructor argument. The constructor and create() only store the
 * providers, so no dependency is resolved when the factory is built. Each get() call pulls a value
 * from every provider in a fixed order and passes them to newInstance, which calls the service
 * constructor directly. newInstance can also be called without a factory when the caller already
 * holds the dependencies, so both paths build the service the same way.
 */
package com.misalia.relution.model.policies;

import app.action.AppRestrictionHandler;
import app.action.AutoDeploymentManager;
import database.AppDatabase;
import dagger.internal.Factory;
import javax.inject.Provider;
import app.mdm.PackageRequestProvider;
import app.session.SessionHolder;

import android.content.Context;

import com.google.gson.Gson;
import com.misalia.relution.services.AppBlocker;
import com.misalia.threading.TaskQueue;

/**
 * Implements Dagger's Factory so that the graph can ask for a new service on each get(); whether
 * it is shared depends on how the graph wraps this factory.
 */
public final class DefaultAppComplianceConfigurationService_Factory implements Factory<DefaultAppComplianceConfigurationService> {
  /**
   * Each provider is stored as given and only read in get(), so a scoped or lazy provider keeps
   * its own caching.
   */
  private final Provider<Context> contextProvider;

  private final Provider<SessionHolder> sessionHolderProvider;

  private final Provider<AppDatabase> appDatabaseProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<AppRestrictionHandler> appControlProvider;

  private final Provider<AppBlocker> appBlockerProvider;

  private final Provider<AutoDeploymentManager> autoDeployProcessorProvider;

  private final Provider<TaskQueue> mdmQueueProvider;

  private final Provider<PackageRequestProvider> uninstallTaskFactoryProvider;

  /**
   * The parameter order must match the order used in create(), get() and newInstance(); swapping
   * two providers of the same type would not be caught by the compiler.
   */
  public DefaultAppComplianceConfigurationService_Factory(Provider<Context> contextProvider,
                                                          Provider<SessionHolder> sessionHolderProvider,
                                                          Provider<AppDatabase> appDatabaseProvider,
                                                          Provider<Gson> gsonProvider,
                                                          Provider<AppRestrictionHandler> appControlProvider,
                                                          Provider<AppBlocker> appBlockerProvider,
                                                          Provider<AutoDeploymentManager> autoDeployProcessorProvider,
                                                          Provider<TaskQueue> mdmQueueProvider,
                                                          Provider<PackageRequestProvider> uninstallTaskFactoryProvider) {
    this.contextProvider = contextProvider;
    this.sessionHolderProvider = sessionHolderProvider;
    this.appDatabaseProvider = appDatabaseProvider;
    this.gsonProvider = gsonProvider;
    this.appControlProvider = appControlProvider;
    this.appBlockerProvider = appBlockerProvider;
    this.autoDeployProcessorProvider = autoDeployProcessorProvider;
    this.mdmQueueProvider = mdmQueueProvider;
    this.uninstallTaskFactoryProvider = uninstallTaskFactoryProvider;
  }

  @Override
  public DefaultAppComplianceConfigurationService get() {
    // The providers are called in constructor order, so any side effects of resolving dependencies
    // happen in that order on each call.
    return newInstance(contextProvider.get(), sessionHolderProvider.get(), appDatabaseProvider.get(), gsonProvider.get(), appControlProvider.get(), appBlockerProvider.get(), autoDeployProcessorProvider.get(), mdmQueueProvider.get(), uninstallTaskFactoryProvider.get());
  }

  /**
   * Static entry point the graph uses to build the factory; it only forwards to the constructor
   * and does no checks on the providers.
   */
  public static DefaultAppComplianceConfigurationService_Factory create(
      Provider<Context> contextProvider, Provider<SessionHolder> sessionHolderProvider,
      Provider<AppDatabase> appDatabaseProvider, Provider<Gson> gsonProvider,
      Provider<AppRestrictionHandler> appControlProvider,
      Provider<AppBlocker> appBlockerProvider,
      Provider<AutoDeploymentManager> autoDeployProcessorProvider,
      Provider<TaskQueue> mdmQueueProvider,
      Provider<PackageRequestProvider> uninstallTaskFactoryProvider) {
    return new DefaultAppComplianceConfigurationService_Factory(contextProvider, sessionHolderProvider, appDatabaseProvider, gsonProvider, appControlProvider, appBlockerProvider, autoDeployProcessorProvider, mdmQueueProvider, uninstallTaskFactoryProvider);
  }

  /**
   * Takes already resolved dependencies, so it does no provider lookups and can be used where the
   * values are at hand.
   */
  public static DefaultAppComplianceConfigurationService newInstance(Context context,
      SessionHolder sessionHolder, AppDatabase appDatabase, Gson gson,
      AppRestrictionHandler appControlManager, AppBlocker appBlocker,
      AutoDeploymentManager autoDeployProcessor, TaskQueue mdmQueue,
      PackageRequestProvider uninstallTaskFactory) {
    // Argument names here differ from the provider names, but values are passed by position to the
    // service constructor.
    return new DefaultAppComplianceConfigurationService(context, sessionHolder, appDatabase, gson, appControlManager, appBlocker, autoDeployProcessor, mdmQueue, uninstallTaskFactory);
  }
}
