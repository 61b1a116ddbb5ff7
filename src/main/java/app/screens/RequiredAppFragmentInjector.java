/*
 * Static setters that assign RequiredAppFragment's package-private fields; createAdapter reads
 * appStore and complianceService, and onAppAction reads appInstaller for apps with a UUID.
 */
package app.screens;

import app.device.AppInstaller;
import app.module.RequestFactory;
import app.store.IconLoader;

import dagger.MembersInjector;

public abstract class RequiredAppFragmentInjector implements MembersInjector {

  public static void injectAppStore(RequiredAppFragment instance, IconLoader appStore) {
    instance.appStore = appStore;
  }

  public static void injectComplianceService(RequiredAppFragment instance,
      RequestFactory complianceService) {
    instance.complianceService = complianceService;
  }

  public static void injectAppInstaller(RequiredAppFragment instance, AppInstaller appInstaller) {
    instance.appInstaller = appInstaller;
  }
}
