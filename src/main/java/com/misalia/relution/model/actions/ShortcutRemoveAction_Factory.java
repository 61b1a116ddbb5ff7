/*
 * Builds ShortcutRemoveAction instances from an injected context plus the per-action model,
 * arguments and callback. get reads the context provider on each call and delegates to
 * newInstance, and create wraps a provider in a factory.
 */
package com.misalia.relution.model.actions;

import android.content.Context;

import com.misalia.relution.model.entities.mdm.ActionModel;

import javax.inject.Provider;

public final class ShortcutRemoveAction_Factory {

	private final Provider<Context> contextProvider;

	public ShortcutRemoveAction_Factory(Provider<Context> contextProvider) {
		this.contextProvider = contextProvider;
	}

	public ShortcutRemoveAction get(ActionModel model, ShortcutRemoveAction.Arguments arguments, Action.ActionCallback callback) {
		return newInstance(contextProvider.get(), model, arguments, callback);
	}

	public static ShortcutRemoveAction_Factory create(Provider<Context> contextProvider) {
		return new ShortcutRemoveAction_Factory(contextProvider);
	}

	public static ShortcutRemoveAction newInstance(Context context, ActionModel model, ShortcutRemoveAction.Arguments arguments, Action.ActionCallback callback) {
		return new ShortcutRemoveAction(context, model, arguments, callback);
	}
}
