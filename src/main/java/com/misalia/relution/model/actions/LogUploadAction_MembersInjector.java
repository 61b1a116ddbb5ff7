/*
 * Fills a LogUploadAction's fields from two Providers: first Gson, through
 * Action_MembersInjector's shared helper, then the SessionHolder, through its own static setter.
 * Each injectMembers call asks both Providers again, so which instance is handed over depends on
 * how they are bound.
 */
package com.misalia.relution.model.actions;

import dagger.MembersInjector;

import javax.inject.Provider;

import app.session.SessionHolder;

import com.google.gson.Gson;

public final class LogUploadAction_MembersInjector
  implements MembersInjector
{
  private final Provider gsonProvider;
  private final Provider sessionHolderProvider;

  public LogUploadAction_MembersInjector(Provider gsonProvider, Provider sessionHolderProvider)
  {
    this.gsonProvider = gsonProvider;
    this.sessionHolderProvider = sessionHolderProvider;
  }

  public static MembersInjector create(Provider gsonProvider, Provider sessionHolderProvider)
  {
    return new LogUploadAction_MembersInjector(gsonProvider, sessionHolderProvider);
  }

  public static void injectSessionHolder(LogUploadAction action, SessionHolder sessionHolder)
  {
    action.sessionHolder = sessionHolder;
  }

  public void injectMembers(Object instance)
  {
    // An argument that is not a LogUploadAction fails here with ClassCastException before any
    // field is set.
    injectMembers((LogUploadAction) instance);
  }

  public void injectMembers(LogUploadAction action)
  {
    Action_MembersInjector.injectGson(action, (Gson)this.gsonProvider.get());
    injectSessionHolder(action, (SessionHolder)this.sessionHolderProvider.get());
  }
}
