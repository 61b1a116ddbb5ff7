/*
 * Builds AppDeployAction instances by joining nine injected providers with per-action arguments
 * supplied at call time. create only wraps the providers. get resolves every provider on each call
 * and passes the values, with the action model, arguments and callback, to newInstance, which
 * calls the constructor directly. The providers are raw-typed, so each resolved value is cast to
 * its parameter type; a provider that yields another type fails with ClassCastException inside
 * get.
 */
package com.misalia.relution.model.actions;

import app.storage.AppDirectories;

import dao.ManagedAppDao;

import app.device.AppDownloadManager;
import app.device.KioskPolicyManager;
import app.device.NetworkStatus;

import app.install.PackageInstaller2;

import app.action.KioskScreen;

import app.module.RequestFactory;

import android.content.Context;

import com.misalia.relution.model.entities.mdm.ActionModel;

import dagger.internal.Provider;

public final class AppDeployAction_Factory {
  /**
   * Each provider is resolved anew on every get call, so whether actions share a dependency
   * instance depends on the provider itself.
   */
  private final Provider contextProvider;
  private final Provider downloadManagerProvider;
  private final Provider directoriesProvider;
  private final Provider kioskProvider;
  private final Provider managedAppDaoProvider;
  private final Provider networkManagerProvider;
  private final Provider devicePolicyManagerProvider;
  private final Provider packageInstallerProvider;
  private final Provider requestFactoryProvider;

  public AppDeployAction_Factory(Provider contextProvider, Provider downloadManagerProvider,
                                 Provider directoriesProvider, Provider kioskProvider,
                                 Provider managedAppDaoProvider, Provider networkManagerProvider,
                                 Provider devicePolicyManagerProvider, Provider packageInstallerProvider,
                                 Provider requestFactoryProvider) {
    this.contextProvider = contextProvider;
    this.downloadManagerProvider = downloadManagerProvider;
    this.directoriesProvider = directoriesProvider;
    this.kioskProvider = kioskProvider;
    this.managedAppDaoProvider = managedAppDaoProvider;
    this.networkManagerProvider = networkManagerProvider;
    this.devicePolicyManagerProvider = devicePolicyManagerProvider;
    this.packageInstallerProvider = packageInstallerProvider;
    this.requestFactoryProvider = requestFactoryProvider;
  }

  public static AppDeployAction_Factory create(Provider contextProvider, Provider downloadManagerProvider, Provider directoriesProvider, Provider kioskProvider, Provider managedAppDaoProvider, Provider networkManagerProvider, Provider devicePolicyManagerProvider, Provider packageInstallerProvider, Provider requestFactoryProvider) {
    return new AppDeployAction_Factory(contextProvider, downloadManagerProvider, directoriesProvider, kioskProvider, managedAppDaoProvider, networkManagerProvider, devicePolicyManagerProvider, packageInstallerProvider, requestFactoryProvider);
  }

  /**
   * Lets callers that already hold every dependency build an action without providers. The
   * argument order follows the AppDeployAction constructor rather than the base class constructor.
   */
  public static AppDeployAction newInstance(Context context, AppDownloadManager downloadManager, AppDirectories directories, KioskScreen kiosk, ManagedAppDao managedAppDao, NetworkStatus networkManager, KioskPolicyManager devicePolicyManager, PackageInstaller2 packageInstaller, RequestFactory requestFactory, ActionModel actionModel, AppDeployActionArguments actionArguments, Action.ActionCallback actionCallback) {
    return new AppDeployAction(context, downloadManager, directories, kiosk, managedAppDao, networkManager, devicePolicyManager, packageInstaller, requestFactory, actionModel, actionArguments, actionCallback);
  }

  /**
   * Only the action model, arguments and callback vary per call; everything else comes from the
   * providers.
   */
  public AppDeployAction get(ActionModel actionModel, AppDeployActionArguments actionArguments, Action.ActionCallback actionCallback) {
    return newInstance((Context) contextProvider.get(), (AppDownloadManager) downloadManagerProvider.get(), (AppDirectories) directoriesProvider.get(), (KioskScreen) kioskProvider.get(), (ManagedAppDao) managedAppDaoProvider.get(), (NetworkStatus) networkManagerProvider.get(), (KioskPolicyManager) devicePolicyManagerProvider.get(), (PackageInstaller2) packageInstallerProvider.get(), (RequestFactory) requestFactoryProvider.get(), actionModel, actionArguments, actionCallback);
  }
}
