/*
 * Builds ShortcutAddAction instances by combining an injected context, lifecycle monitor and file
 * cache with the per-action model, arguments and callback. get reads all three providers on each
 * call and delegates to newInstance. create wraps the providers in a factory, and newInstance
 * constructs the action from concrete objects.
 */
package com.misalia.relution.model.actions;

import app.action.FileCache;

import android.content.Context;

import com.misalia.relution.model.entities.LifecycleMonitor;
import com.misalia.relution.model.entities.mdm.ActionModel;

import javax.inject.Provider;

public final class ShortcutAddAction_Factory {
	private final Provider<Context> contextProvider;
	private final Provider<LifecycleMonitor> monitorProvider;
	private final Provider<FileCache> fileCacheProvider;

	public ShortcutAddAction_Factory(Provider<Context> contextProvider, Provider<LifecycleMonitor> monitorProvider, Provider<FileCache> fileCacheProvider) {
		this.contextProvider = contextProvider;
		this.monitorProvider = monitorProvider;
		this.fileCacheProvider = fileCacheProvider;
	}

	/**
	 * The monitor handed over here later decides whether the action shows a notification or pins
	 * directly.
	 */
	public ShortcutAddAction get(ActionModel model, ShortcutAddAction.Arguments arguments, Action.ActionCallback callback) {
		return newInstance(contextProvider.get(), monitorProvider.get(), fileCacheProvider.get(), model, arguments, callback);
	}

	public static ShortcutAddAction_Factory create(Provider<Context> contextProvider, Provider<LifecycleMonitor> monitorProvider, Provider<FileCache> fileCacheProvider) {
		return new ShortcutAddAction_Factory(contextProvider, monitorProvider, fileCacheProvider);
	}

	public static ShortcutAddAction newInstance(Context context, LifecycleMonitor monitor, FileCache fileCache, ActionModel model, ShortcutAddAction.Arguments arguments, Action.ActionCallback callback) {
		return new ShortcutAddAction(context, monitor, fileCache, model, arguments, callback);
	}
}
