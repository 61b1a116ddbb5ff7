/*
 * Creates LogUploadAction instances. The context, session holder and a SessionHandler named
 * loggingManager come from javax.inject Providers, and the caller passes the action model,
 * arguments and callback for each call. newInstance forwards all six values directly, in the order
 * the LogUploadAction constructor takes them.
 */
package com.misalia.relution.model.actions;

import app.device.SessionHandler;
import app.session.SessionHolder;

import android.content.Context;

import com.misalia.relution.model.entities.mdm.ActionModel;

import javax.inject.Provider;

public final class LogUploadAction_Factory {
  private final Provider<Context> contextProvider;

  private final Provider<SessionHolder> sessionHolderProvider;

  private final Provider<SessionHandler> loggingManagerProvider;

  public LogUploadAction_Factory(Provider<Context> contextProvider,
      Provider<SessionHolder> sessionHolderProvider,
      Provider<SessionHandler> loggingManagerProvider) {
    this.contextProvider = contextProvider;
    this.sessionHolderProvider = sessionHolderProvider;
    this.loggingManagerProvider = loggingManagerProvider;
  }

  public static LogUploadAction_Factory create(Provider<Context> contextProvider,
      Provider<SessionHolder> sessionHolderProvider,
      Provider<SessionHandler> loggingManagerProvider) {
    return new LogUploadAction_Factory(contextProvider, sessionHolderProvider, loggingManagerProvider);
  }

  public static LogUploadAction newInstance(Context context, SessionHolder sessionHolder,
      SessionHandler loggingManager, ActionModel actionModel, LogUploadAction.Arguments args,
      Action.ActionCallback callback) {
    return new LogUploadAction(context, sessionHolder, loggingManager, actionModel, args, callback);
  }

  public LogUploadAction get(ActionModel actionModel, LogUploadAction.Arguments args,
      Action.ActionCallback callback) {
    // Each provider is queried once per get call, so every new action receives whatever instances
    // the providers return then.
    return newInstance(contextProvider.get(), sessionHolderProvider.get(), loggingManagerProvider.get(), actionModel, args, callback);
  }
}
