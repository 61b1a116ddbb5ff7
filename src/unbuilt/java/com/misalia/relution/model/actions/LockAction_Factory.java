package com.misalia.relution.model.actions;

import android.content.Context;

import com.misalia.relution.model.entities.mdm.ActionModel;

import e3.a_2;

/**
 * Creates LockAction instances with the injected context. LockAction takes no arguments, so get
 * needs only the model and the callback.
 */
public final class LockAction_Factory {
  private final a_2<Context> contextProvider;

  public LockAction_Factory(a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static LockAction_Factory create(a_2<Context> contextProvider) {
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
