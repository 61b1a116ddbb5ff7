/*
 * Fills a WithdrawDeviceAction's Gson, DbSession, SessionHolder and RequestQueue fields from four
 * Providers. The constructor and create take them as gson, dbSession, sessionHolder, requestQueue,
 * the same order injectMembers uses, while the fields are declared alphabetically. Gson is set
 * through Action_MembersInjector.injectGson and the rest through the static setters here.
 */
package com.misalia.relution.model.actions;

import H2.DbSession;

import dagger.MembersInjector;

import javax.inject.Provider;

import app.session.SessionHolder;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;

public final class WithdrawDeviceAction_MembersInjector
  implements MembersInjector
{
  private final Provider dbSessionProvider;
  private final Provider gsonProvider;
  private final Provider requestQueueProvider;
  private final Provider sessionHolderProvider;

  public WithdrawDeviceAction_MembersInjector(Provider gsonProvider, Provider dbSessionProvider, Provider sessionHolderProvider, Provider requestQueueProvider)
  {
    this.gsonProvider = gsonProvider;
    this.dbSessionProvider = dbSessionProvider;
    this.sessionHolderProvider = sessionHolderProvider;
    this.requestQueueProvider = requestQueueProvider;
  }

  public static MembersInjector create(Provider gsonProvider, Provider dbSessionProvider, Provider sessionHolderProvider, Provider requestQueueProvider)
  {
    return new WithdrawDeviceAction_MembersInjector(gsonProvider, dbSessionProvider, sessionHolderProvider, requestQueueProvider);
  }

  public static void injectDbSession(WithdrawDeviceAction action, DbSession dbSession)
  {
    action.dbSession = dbSession;
  }

  public static void injectRequestQueue(WithdrawDeviceAction action, RequestQueue requestQueue)
  {
    action.requestQueue = requestQueue;
  }

  public static void injectSessionHolder(WithdrawDeviceAction action, SessionHolder sessionHolder)
  {
    action.sessionHolder = sessionHolder;
  }

  public void injectMembers(Object instance)
  {
    // The cast throws ClassCastException for any other type, before any Provider is queried.
    injectMembers((WithdrawDeviceAction) instance);
  }

  public void injectMembers(WithdrawDeviceAction action)
  {
    // If any Provider throws, the fields assigned before it remain set and the later ones keep
    // their prior values.
    Action_MembersInjector.injectGson(action, (Gson)this.gsonProvider.get());
    injectDbSession(action, (DbSession)this.dbSessionProvider.get());
    injectSessionHolder(action, (SessionHolder)this.sessionHolderProvider.get());
    injectRequestQueue(action, (RequestQueue)this.requestQueueProvider.get());
  }
}
