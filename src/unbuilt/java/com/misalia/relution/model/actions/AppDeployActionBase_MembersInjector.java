/*
 * Fills the fields of an AppDeployActionBase from four Providers: Gson through the base Action
 * helper, then the DownloadManager, Directories and Kiosk through static setters. The constructor
 * and create take the Providers as gson, downloadManager, directories, kiosk. That differs from
 * the alphabetical field order, so arguments must be passed in parameter order.
 */
package com.misalia.relution.model.actions;

import D2.Directories;

import L2.DownloadManager;

import M2.Kiosk;

import dagger.MembersInjector;

import javax.inject.Provider;

import com.google.gson.Gson;

public final class AppDeployActionBase_MembersInjector
  implements MembersInjector
{
  private final Provider directoriesProvider;
  private final Provider downloadManagerProvider;
  private final Provider gsonProvider;
  private final Provider kioskProvider;

  public AppDeployActionBase_MembersInjector(Provider gsonProvider, Provider downloadManagerProvider, Provider directoriesProvider, Provider kioskProvider)
  {
    this.gsonProvider = gsonProvider;
    this.downloadManagerProvider = downloadManagerProvider;
    this.directoriesProvider = directoriesProvider;
    this.kioskProvider = kioskProvider;
  }

  public static MembersInjector create(Provider gsonProvider, Provider downloadManagerProvider, Provider directoriesProvider, Provider kioskProvider)
  {
    return new AppDeployActionBase_MembersInjector(gsonProvider, downloadManagerProvider, directoriesProvider, kioskProvider);
  }

  public static void injectDirectories(AppDeployActionBase base, Directories directories)
  {
    base.directories = directories;
  }

  public static void injectDownloadManager(AppDeployActionBase base, DownloadManager downloadManager)
  {
    base.downloadManager = downloadManager;
  }

  public static void injectKiosk(AppDeployActionBase base, Kiosk kiosk)
  {
    base.kiosk = kiosk;
  }

  public void injectMembers(Object instance)
  {
    // The cast rejects other types with ClassCastException. A null instance passes the cast but
    // fails on the first field assignment.
    injectMembers((AppDeployActionBase) instance);
  }

  public void injectMembers(AppDeployActionBase base)
  {
    // Gson is set first, through the helper every action injector here uses, and then the subclass
    // fields follow in parameter order.
    Action_MembersInjector.injectGson(base, (Gson)this.gsonProvider.get());
    injectDownloadManager(base, (DownloadManager)this.downloadManagerProvider.get());
    injectDirectories(base, (Directories)this.directoriesProvider.get());
    injectKiosk(base, (Kiosk)this.kioskProvider.get());
  }
}
