/*
 * Fills a MigrateAction's Gson, CredentialHolder and SessionHolder fields from three Providers, in
 * that order. The Gson assignment goes to Action_MembersInjector, so the inherited field is set
 * the same way as for the other actions here. The constructor and create take the Providers as
 * gson, credentialHolder, sessionHolder.
 */
package com.misalia.relution.model.actions;

import dagger.MembersInjector;

import javax.inject.Provider;

import auth.CredentialHolder;
import app.session.SessionHolder;

import com.google.gson.Gson;

public final class MigrateAction_MembersInjector
  implements MembersInjector
{
  private final Provider credentialHolderProvider;
  private final Provider gsonProvider;
  private final Provider sessionHolderProvider;

  public MigrateAction_MembersInjector(Provider gsonProvider, Provider credentialHolderProvider, Provider sessionHolderProvider)
  {
    this.gsonProvider = gsonProvider;
    this.credentialHolderProvider = credentialHolderProvider;
    this.sessionHolderProvider = sessionHolderProvider;
  }

  public static MembersInjector create(Provider gsonProvider, Provider credentialHolderProvider, Provider sessionHolderProvider)
  {
    return new MigrateAction_MembersInjector(gsonProvider, credentialHolderProvider, sessionHolderProvider);
  }

  public static void injectCredentialHolder(MigrateAction action, CredentialHolder credentialHolder)
  {
    action.credentialHolder = credentialHolder;
  }

  public static void injectSessionHolder(MigrateAction action, SessionHolder sessionHolder)
  {
    action.sessionHolder = sessionHolder;
  }

  public void injectMembers(Object instance)
  {
    // Input that is not a MigrateAction fails the cast with ClassCastException. A null reaches the
    // typed overload and throws NullPointerException on the first assignment.
    injectMembers((MigrateAction) instance);
  }

  public void injectMembers(MigrateAction action)
  {
    Action_MembersInjector.injectGson(action, (Gson)this.gsonProvider.get());
    injectCredentialHolder(action, (CredentialHolder)this.credentialHolderProvider.get());
    injectSessionHolder(action, (SessionHolder)this.sessionHolderProvider.get());
  }
}
