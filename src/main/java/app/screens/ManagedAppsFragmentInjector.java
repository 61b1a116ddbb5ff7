/*
 * Static setters that assign ManagedAppsFragment's package-private fields; createAdapter reads
 * complianceService and appStore, createStoreRequest reads appState and onAppAction reads
 * installer, so each must be set before those run.
 */
package app.screens;

import app.action.AppRestrictionHandler;
import app.mdm.PackageRequestProvider;
import app.module.RequestFactory;
import app.store.IconLoader;

import dagger.MembersInjector;

public abstract class ManagedAppsFragmentInjector implements MembersInjector {

  public static void injectAppState(ManagedAppsFragment instance, AppRestrictionHandler appState) {
    instance.appState = appState;
  }

  public static void injectAppStore(ManagedAppsFragment instance, IconLoader appStore) {
    instance.appStore = appStore;
  }

  public static void injectComplianceService(ManagedAppsFragment instance,
      RequestFactory complianceService) {
    instance.complianceService = complianceService;
  }

  public static void injectInstaller(ManagedAppsFragment instance,
      PackageRequestProvider installer) {
    instance.installer = installer;
  }
}
