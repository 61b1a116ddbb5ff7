/*
 * Dagger members injector that sets a KioskConfiguration's downloadManager field from a provider.
 * create wraps the provider, and injectMembers(Object) casts its argument and forwards to the
 * typed overload. That overload calls get() on the provider for each injection and assigns the
 * result through the static injectDownloadManager.
 */
package com.misalia.relution.model.policies;

import dagger.MembersInjector;

import javax.inject.Provider;

import managers.DownloadManager;

public final class KioskConfiguration_MembersInjector implements MembersInjector {
  private final Provider downloadManagerProvider;

  public KioskConfiguration_MembersInjector(Provider downloadManagerProvider) {
    this.downloadManagerProvider = downloadManagerProvider;
  }

  public static MembersInjector create(
      Provider downloadManagerProvider) {
    return new KioskConfiguration_MembersInjector(downloadManagerProvider);
  }

  public void injectMembers(Object instance) {
    injectMembers((KioskConfiguration) instance);
  }

  public void injectMembers(KioskConfiguration instance) {
    injectDownloadManager(instance, (DownloadManager) downloadManagerProvider.get());
  }

  public static void injectDownloadManager(
      KioskConfiguration instance, DownloadManager downloadManager) {
    // This is a direct field write, so downloadManager must not be private in KioskConfiguration.
    instance.downloadManager = downloadManager;
  }
}
