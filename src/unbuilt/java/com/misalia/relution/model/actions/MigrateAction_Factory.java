package com.misalia.relution.model.actions;

import auth.CredentialHolder;
import auth.SessionHolder;

import android.content.Context;

import com.misalia.relution.model.entities.mdm.ActionModel;

import e3.a_2;

/**
 * Builds MigrateAction instances. Context, credentials and session come from the three providers,
 * and the rest comes from the caller.
 */
public final class MigrateAction_Factory {
  private final a_2 contextProvider;

  private final a_2 credentialHolderProvider;

  private final a_2 sessionHolderProvider;

  public MigrateAction_Factory(a_2 contextProvider,
      a_2 credentialHolderProvider,
      a_2 sessionHolderProvider) {
    this.contextProvider = contextProvider;
    this.credentialHolderProvider = credentialHolderProvider;
    this.sessionHolderProvider = sessionHolderProvider;
  }

  public static MigrateAction_Factory create(a_2 contextProvider,
      a_2 credentialHolderProvider,
      a_2 sessionHolderProvider) {
    return new MigrateAction_Factory(contextProvider, credentialHolderProvider, sessionHolderProvider);
  }

  /**
   * Parameter order differs from get(): the three injected values come first, followed by parent,
   * arguments and callback.
   */
  public static MigrateAction newInstance(Context context, CredentialHolder credentialHolder,
      SessionHolder sessionHolder, ActionModel parent, MigrateAction.Arguments arguments,
      Action.ActionCallback callback) {
    return new MigrateAction(context, credentialHolder, sessionHolder, parent, arguments, callback);
  }

  public MigrateAction get(ActionModel parent, MigrateAction.Arguments arguments, Action.ActionCallback callback) {
    // Each provider is queried on every call. The casts assume each provider yields the type
    // matching its field name.
    return newInstance((Context) contextProvider.get(), (CredentialHolder) credentialHolderProvider.get(), (SessionHolder) sessionHolderProvider.get(), parent, arguments, callback);
  }
}
