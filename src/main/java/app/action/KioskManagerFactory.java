/*
 * Dagger factory for KioskManager. get takes one value from each of seven providers, casts it and
 * forwards it through createKioskManager in constructor order. Each get builds a fresh
 * KioskManager, which registers itself with the kiosk task in its constructor.
 */
package app.action;

import android.content.Context;

import dao.ManagedAppDao;
import app.device.DeviceComplianceService;
import app.device.KioskPolicyManager;
import app.device.KioskTask;
import app.device.StoreAppManager;

import com.misalia.relution.services.AppBlocker;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class KioskManagerFactory implements Factory {
  private final Provider contextProvider;

  private final Provider managedAppsProvider;

  /**
   * Supplies the KioskTask that each manager registers with as a listener.
   */
  private final Provider kioskListenerProvider;

  /**
   * Supplies the DeviceComplianceService from which the manager reads its kiosk configuration.
   */
  private final Provider configurationProvider;

  /**
   * Supplies the StoreAppManager whose versions add allowed packages when store apps are enabled.
   */
  private final Provider appVersionProvider;

  private final Provider blockerProvider;

  /**
   * Supplies the KioskPolicyManager consulted for device-owner status when the kiosk is dismissed.
   */
  private final Provider kioskLockProvider;

  public KioskManagerFactory(Provider contextProvider, Provider managedAppsProvider, Provider kioskListenerProvider, Provider configurationProvider, Provider appVersionProvider, Provider blockerProvider, Provider kioskLockProvider) {
    this.contextProvider = contextProvider;
    this.managedAppsProvider = managedAppsProvider;
    this.kioskListenerProvider = kioskListenerProvider;
    this.configurationProvider = configurationProvider;
    this.appVersionProvider = appVersionProvider;
    this.blockerProvider = blockerProvider;
    this.kioskLockProvider = kioskLockProvider;
  }

  public static KioskManagerFactory create(Provider contextProvider, Provider managedAppsProvider, Provider kioskListenerProvider, Provider configurationProvider, Provider appVersionProvider, Provider blockerProvider, Provider kioskLockProvider) {
    return new KioskManagerFactory(contextProvider, managedAppsProvider, kioskListenerProvider, configurationProvider, appVersionProvider, blockerProvider, kioskLockProvider);
  }

  /**
   * Static path for building a manager from ready instances; parameters pass to the constructor
   * unchanged.
   */
  public static KioskManager createKioskManager(Context context, ManagedAppDao managedAppsRepository, KioskTask kioskTaskQueue, DeviceComplianceService configurationSource, StoreAppManager appVersionRepository, AppBlocker appBlocker, KioskPolicyManager kioskLock) {
    return new KioskManager(context, managedAppsRepository, kioskTaskQueue, configurationSource, appVersionRepository, appBlocker, kioskLock);
  }

  @Override
  public KioskManager get() {
    return createKioskManager((Context) contextProvider.get(), (ManagedAppDao) managedAppsProvider.get(), (KioskTask) kioskListenerProvider.get(), (DeviceComplianceService) configurationProvider.get(), (StoreAppManager) appVersionProvider.get(), (AppBlocker) blockerProvider.get(), (KioskPolicyManager) kioskLockProvider.get());
  }
}
