/*
 * Creates KioskLoader tasks from injected providers. The factory stores six raw Provider
 * instances. On each createTask call it asks every provider for a value and casts it to the
 * dependency type. It passes these, with the per-call compliance flag and callback, to
 * createKioskLoader, which calls the KioskLoader constructor. Static create builds the factory
 * itself from the same six providers.
 */
package app.kiosk;

import app.device.NetworkStatus;
import app.device.StoreAppManager;
import app.mdm.KioskDataTaskFactory;

import app.storage.AppDirectories;
import dao.ManagedAppDao;
import javax.inject.Provider;

import android.content.Context;

import com.misalia.relution.model.policies.KioskConfigurationService;
import com.misalia.threading.Task3;

public final class KioskLoaderFactory implements KioskDataTaskFactory {
  /**
   * The providers are raw types, so a provider that returns the wrong type shows up only as a
   * ClassCastException inside createTask.
   */
  private final Provider contextProvider;

  private final Provider repositoryProvider;

  private final Provider storeLoaderProvider;

  private final Provider fileLocatorProvider;

  private final Provider configProvider;

  private final Provider connectivityProvider;

  public KioskLoaderFactory(Provider contextProvider, Provider repositoryProvider,
      Provider storeLoaderProvider, Provider fileLocatorProvider, Provider configProvider,
      Provider connectivityProvider) {
    this.contextProvider = contextProvider;
    this.repositoryProvider = repositoryProvider;
    this.storeLoaderProvider = storeLoaderProvider;
    this.fileLocatorProvider = fileLocatorProvider;
    this.configProvider = configProvider;
    this.connectivityProvider = connectivityProvider;
  }

  public static KioskLoaderFactory create(Provider contextProvider,
      Provider repositoryProvider, Provider storeLoaderProvider,
      Provider fileLocatorProvider, Provider configProvider,
      Provider connectivityProvider) {
    return new KioskLoaderFactory(contextProvider, repositoryProvider, storeLoaderProvider, fileLocatorProvider, configProvider, connectivityProvider);
  }

  public static KioskLoader createKioskLoader(Context context,
      ManagedAppDao managedAppRepository, StoreAppManager storeLoader,
      AppDirectories appFileLocator, KioskConfigurationService config, NetworkStatus connectivity,
      boolean compliant, Task3.Callback callback) {
    return new KioskLoader(context, managedAppRepository, storeLoader, appFileLocator, config, connectivity, compliant, callback);
  }

  /**
   * Dependencies are fetched at call time, so each task receives whatever the providers supply
   * then. compliant decides whether the loader adds the compliance entry.
   */
  public KioskLoader createTask(boolean compliant, Task3.Callback callback) {
    return createKioskLoader((Context) contextProvider.get(), (ManagedAppDao) repositoryProvider.get(), (StoreAppManager) storeLoaderProvider.get(), (AppDirectories) fileLocatorProvider.get(), (KioskConfigurationService) configProvider.get(), (NetworkStatus) connectivityProvider.get(), compliant, callback);
  }
}
