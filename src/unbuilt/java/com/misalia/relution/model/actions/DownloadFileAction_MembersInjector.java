/*
 * Fills a DownloadFileAction's Gson, TaskQueue and DownloadManager fields from Providers. It
 * reuses Action_MembersInjector.injectGson for the inherited field and its own static setters for
 * the rest. The constructor and create take the Providers in the order gson, queue,
 * downloadManager.
 */
package com.misalia.relution.model.actions;

import L2.DownloadManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import com.google.gson.Gson;
import com.misalia.threading.TaskQueue;

public final class DownloadFileAction_MembersInjector
  implements MembersInjector
{
  private final Provider downloadManagerProvider;
  private final Provider gsonProvider;
  private final Provider queueProvider;

  public DownloadFileAction_MembersInjector(Provider gsonProvider, Provider queueProvider, Provider downloadManagerProvider)
  {
    this.gsonProvider = gsonProvider;
    this.queueProvider = queueProvider;
    this.downloadManagerProvider = downloadManagerProvider;
  }

  public static MembersInjector create(Provider gsonProvider, Provider queueProvider, Provider downloadManagerProvider)
  {
    return new DownloadFileAction_MembersInjector(gsonProvider, queueProvider, downloadManagerProvider);
  }

  public static void injectDownloadManager(DownloadFileAction action, DownloadManager downloadManager)
  {
    action.downloadManager = downloadManager;
  }

  /**
   * This is a plain field assignment, so queue must stay reachable from this package, and a null
   * queue is stored as it is.
   */
  public static void injectQueue(DownloadFileAction action, TaskQueue queue)
  {
    action.queue = queue;
  }

  public void injectMembers(Object instance)
  {
    injectMembers((DownloadFileAction) instance);
  }

  public void injectMembers(DownloadFileAction action)
  {
    // Each Provider is queried once per injection, in the order gson, queue, downloadManager.
    Action_MembersInjector.injectGson(action, (Gson)this.gsonProvider.get());
    injectQueue(action, (TaskQueue)this.queueProvider.get());
    injectDownloadManager(action, (DownloadManager)this.downloadManagerProvider.get());
  }
}
