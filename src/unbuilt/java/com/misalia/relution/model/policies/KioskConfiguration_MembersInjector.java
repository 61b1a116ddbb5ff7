package com.misalia.relution.model.policies;

import managers.DownloadManager;

public final class KioskConfiguration_MembersInjector implements O3.a_2 {
  private final S3.a_2 downloadManagerProvider;

  public KioskConfiguration_MembersInjector(S3.a_2 downloadManagerProvider) {
    this.downloadManagerProvider = downloadManagerProvider;
  }

  public static O3.a_2 create(
      S3.a_2 downloadManagerProvider) {
    return new KioskConfiguration_MembersInjector(downloadManagerProvider);
  }

  /**
   * The untyped overload casts, so passing anything but a KioskConfiguration throws
   * ClassCastException.
   */
  public void injectMembers(Object instance) {
    injectMembers((KioskConfiguration) instance);
  }

  public void injectMembers(KioskConfiguration instance) {
    injectDownloadManager(instance, (DownloadManager) downloadManagerProvider.get());
  }

  public static void injectDownloadManager(
      KioskConfiguration instance, DownloadManager downloadManager) {
    // Assigns the field directly, so downloadManager must not be private in KioskConfiguration.
    instance.downloadManager = downloadManager;
  }
}
