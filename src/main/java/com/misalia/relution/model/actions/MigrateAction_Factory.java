/*
 * Builds MigrateAction instances. The Context, credential holder and session holder come from
 * injected Providers, while the parent model, arguments and callback are given per call.
 */
package com.misalia.relution.model.actions;

import auth.CredentialHolder;
import app.session.SessionHolder;

import android.content.Context;

import com.misalia.relution.model.entities.mdm.ActionModel;

import javax.inject.Provider;

public final class MigrateAction_Factory {
  private final Provider contextProvider;

  private final Provider credentialHolderProvider;

  private final Provider sessionHolderProvider;

  public MigrateAction_Factory(Provider contextProvider,
      Provider credentialHolderProvider,
      Provider sessionHolderProvider) {
    this.contextProvider = contextProvider;
    this.credentialHolderProvider = credentialHolderProvider;
    this.sessionHolderProvider = sessionHolderProvider;
  }

  /**
   * Static shortcut for the constructor, taking the same three providers.
   */
  public static MigrateAction_Factory create(Provider contextProvider,
      Provider credentialHolderProvider,
      Provider sessionHolderProvider) {
    return new MigrateAction_Factory(contextProvider, credentialHolderProvider, sessionHolderProvider);
  }

  /**
   * Creates the action directly from concrete dependencies without going through providers.
   */
  public static MigrateAction newInstance(Context context, CredentialHolder credentialHolder,
      SessionHolder sessionHolder, ActionModel parent, MigrateAction.Arguments arguments,
      Action.ActionCallback callback) {
    return new MigrateAction(context, credentialHolder, sessionHolder, parent, arguments, callback);
  }

  /**
   * Pulls a fresh value from each of the three providers on every call and casts it to its
   * expected type. A provider that yields another type fails here with a ClassCastException.
   */
  public MigrateAction get(ActionModel parent, MigrateAction.Arguments arguments, Action.ActionCallback callback) {
    return newInstance((Context) contextProvider.get(), (CredentialHolder) credentialHolderProvider.get(), (SessionHolder) sessionHolderProvider.get(), parent, arguments, callback);
  }
}
