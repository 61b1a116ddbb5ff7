/*
 * Fills an EnrollAction's Gson through the shared Action helper and its EventBus through
 * injectEventBus, each taken from a Provider given to the constructor or to create.
 */
package com.misalia.relution.model.actions;

import org.greenrobot.eventbus.EventBus;

import dagger.MembersInjector;

import javax.inject.Provider;

import com.google.gson.Gson;

public final class EnrollAction_MembersInjector
  implements MembersInjector
{
  private final Provider eventBusProvider;
  private final Provider gsonProvider;

  public EnrollAction_MembersInjector(Provider gsonProvider, Provider eventBusProvider)
  {
    this.gsonProvider = gsonProvider;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector create(Provider gsonProvider, Provider eventBusProvider)
  {
    return new EnrollAction_MembersInjector(gsonProvider, eventBusProvider);
  }

  /**
   * Being static, it needs no injector instance. It writes the field directly, so eventBus must
   * stay visible to this package.
   */
  public static void injectEventBus(EnrollAction action, EventBus eventBus)
  {
    action.eventBus = eventBus;
  }

  public void injectMembers(Object instance)
  {
    injectMembers((EnrollAction) instance);
  }

  public void injectMembers(EnrollAction action)
  {
    Action_MembersInjector.injectGson(action, (Gson)this.gsonProvider.get());
    injectEventBus(action, (EventBus)this.eventBusProvider.get());
  }
}
