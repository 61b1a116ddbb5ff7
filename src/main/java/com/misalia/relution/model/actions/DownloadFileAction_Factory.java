/*
 * Builds DownloadFileAction instances by taking the context, task queue, download manager and
 * network status from providers and combining them with the per-action model, arguments and
 * callback.
 */
package com.misalia.relution.model.actions;

import app.device.AppDownloadManager;
import app.device.NetworkStatus;

import android.content.Context;

import com.misalia.relution.model.entities.mdm.ActionModel;
import com.misalia.threading.TaskQueue;

import dagger.internal.Provider;

public final class DownloadFileAction_Factory
{
	/**
	 * These providers are untyped, so get casts each value; a provider that supplies the wrong
	 * type fails with ClassCastException.
	 */
	private final Provider contextProvider;
	private final Provider queueProvider;
	private final Provider downloadManagerProvider;
	private final Provider networkManagerProvider;

	public DownloadFileAction_Factory (
			Provider contextProvider,
			Provider queueProvider,
			Provider downloadManagerProvider,
			Provider networkManagerProvider)
	{
		this.contextProvider = contextProvider;
		this.queueProvider = queueProvider;
		this.downloadManagerProvider = downloadManagerProvider;
		this.networkManagerProvider = networkManagerProvider;
	}


	/**
	 * Static entry point equivalent to the constructor.
	 */
	public static DownloadFileAction_Factory create (
			Provider contextProvider,
			Provider queueProvider,
			Provider downloadManagerProvider,
			Provider networkManagerProvider)
	{
		return new DownloadFileAction_Factory(contextProvider, queueProvider, downloadManagerProvider, networkManagerProvider);
	}


	/**
	 * Takes its arguments in the constructor's order, with the network status last.
	 */
	public static DownloadFileAction newInstance(
			Context context,
			TaskQueue queue,
			AppDownloadManager downloadManager,
			ActionModel actionModel,
			DownloadFileAction.Arguments arguments,
			Action.ActionCallback actionCallback,
			NetworkStatus networkManager
	)
	{
		return new DownloadFileAction(context, queue, downloadManager,  actionModel, arguments, actionCallback, networkManager);
	}


	/**
	 * Asks every provider for a value on each call and delegates to newInstance.
	 */
	public DownloadFileAction get(ActionModel actionModel,
	                              DownloadFileAction.Arguments arguments,
	                              Action.ActionCallback actionCallback)
	{
		return newInstance(
				(Context)contextProvider.get(),
				(TaskQueue)queueProvider.get(),
				(AppDownloadManager)downloadManagerProvider.get(),
				actionModel,
				arguments,
				actionCallback,
				(NetworkStatus)networkManagerProvider.get()
		);
	}
}
