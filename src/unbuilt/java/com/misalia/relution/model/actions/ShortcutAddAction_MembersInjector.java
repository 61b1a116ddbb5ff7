/*
 * Fills a ShortcutAddAction's Gson, LifecycleMonitor and FileCache fields from three Providers,
 * passed to the constructor or to create as gson, monitor, fileCache. Gson goes through
 * Action_MembersInjector.injectGson. The other two go through this class's static setters, which
 * assign the fields directly and so need them visible to this package.
 */
package com.misalia.relution.model.actions;

import app.action.FileCache;

import dagger.MembersInjector;

import javax.inject.Provider;

import com.google.gson.Gson;
import com.misalia.relution.model.entities.LifecycleMonitor;

public final class ShortcutAddAction_MembersInjector
  implements MembersInjector
{
  private final Provider fileCacheProvider;
  private final Provider gsonProvider;
  private final Provider monitorProvider;

  public ShortcutAddAction_MembersInjector(Provider gsonProvider, Provider monitorProvider, Provider fileCacheProvider)
  {
    this.gsonProvider = gsonProvider;
    this.monitorProvider = monitorProvider;
    this.fileCacheProvider = fileCacheProvider;
  }

  public static MembersInjector create(Provider gsonProvider, Provider monitorProvider, Provider fileCacheProvider)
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

  public void injectMembers(ShortcutAddAction action)
  {
    // Injection runs in constructor parameter order, so the monitor is set before the file cache.
    Action_MembersInjector.injectGson(action, (Gson)this.gsonProvider.get());
    injectMonitor(action, (LifecycleMonitor)this.monitorProvider.get());
    injectFileCache(action, (FileCache)this.fileCacheProvider.get());
  }
}
