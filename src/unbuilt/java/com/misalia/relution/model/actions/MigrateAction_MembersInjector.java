package com.misalia.relution.model.actions;

import O3.a_2;

import S2.CredentialHolder;
import S2.SessionHolder;

import com.google.gson.Gson;

/**
 * Injects gson, the credential holder and the session holder, taken by create in that order;
 * swapping two arguments compiles and fails only when injectMembers casts.
 */
public final class MigrateAction_MembersInjector
  implements a_2
{
  private final S3.a_2 credentialHolderProvider;
  private final S3.a_2 gsonProvider;
  private final S3.a_2 sessionHolderProvider;

  public MigrateAction_MembersInjector(S3.a_2 gsonProvider, S3.a_2 credentialHolderProvider, S3.a_2 sessionHolderProvider)
  {
    this.gsonProvider = gsonProvider;
    this.credentialHolderProvider = credentialHolderProvider;
    this.sessionHolderProvider = sessionHolderProvider;
  }

  public static a_2 create(S3.a_2 gsonProvider, S3.a_2 credentialHolderProvider, S3.a_2 sessionHolderProvider)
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
    injectMembers((MigrateAction) instance);
  }

  /**
   * The credential holder is assigned before the session holder; a failing cast on the latter
   * leaves the former set.
   */
  public void injectMembers(MigrateAction action)
  {
    Action_MembersInjector.injectGson(action, (Gson)this.gsonProvider.get());
    injectCredentialHolder(action, (CredentialHolder)this.credentialHolderProvider.get());
    injectSessionHolder(action, (SessionHolder)this.sessionHolderProvider.get());
  }
}
