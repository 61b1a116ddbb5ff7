package com.misalia.relution.model.actions;

import M2.FileCache;

import O3.a_2;

import com.google.gson.Gson;
import com.misalia.relution.model.entities.LifecycleMonitor;

/**
 * Injects gson, the lifecycle monitor and the file cache; create expects them in that order, not
 * field declaration order.
 */
public final class ShortcutAddAction_MembersInjector
  implements a_2
{
  private final S3.a_2 fileCacheProvider;
  private final S3.a_2 gsonProvider;
  private final S3.a_2 monitorProvider;

  public ShortcutAddAction_MembersInjector(S3.a_2 gsonProvider, S3.a_2 monitorProvider, S3.a_2 fileCacheProvider)
  {
    this.gsonProvider = gsonProvider;
    this.monitorProvider = monitorProvider;
    this.fileCacheProvider = fileCacheProvider;
  }

  public static a_2 create(S3.a_2 gsonProvider, S3.a_2 monitorProvider, S3.a_2 fileCacheProvider)
  {
    return new ShortcutAddAction_MembersInjector(gsonProvider, monitorProvider, fileCacheProvider);
  }

  public static void injectFileCache(ShortcutAddAction action, FileCache fileCache)
  {
    action.fileCache = fileCache;
  }

  public static void injectMonitor(ShortcutAddAction action, LifecycleMonitor monitor)
  {
    action.monitor = monitor;
  }

  public void injectMembers(Object instance)
  {
    injectMembers((ShortcutAddAction) instance);
  }

  /**
   * The monitor is set before the file cache; a cast failure on the file cache leaves gson and
   * monitor assigned.
   */
  public void injectMembers(ShortcutAddAction action)
  {
    Action_MembersInjector.injectGson(action, (Gson)this.gsonProvider.get());
    injectMonitor(action, (LifecycleMonitor)this.monitorProvider.get());
    injectFileCache(action, (FileCache)this.fileCacheProvider.get());
  }
}
