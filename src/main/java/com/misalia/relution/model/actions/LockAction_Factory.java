/*
 * Creates LockAction instances, taking the context from a javax.inject Provider on each get call
 * and the action model and callback from the caller.
 */
package com.misalia.relution.model.actions;

import android.content.Context;

import com.misalia.relution.model.entities.mdm.ActionModel;

import javax.inject.Provider;

public final class LockAction_Factory {
  private final Provider<Context> contextProvider;

  public LockAction_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static LockAction_Factory create(Provider<Context> contextProvider) {
    return new LockAction_Factory(contextProvider);
  }

  public static LockAction newInstance(Context context, ActionModel actionModel,
      Action.ActionCallback callback) {
    return new LockAction(context, actionModel, callback);
  }

  public LockAction get(ActionModel actionModel, Action.ActionCallback callback) {
    return newInstance(contextProvider.get(), actionModel, callback);
  }
}
