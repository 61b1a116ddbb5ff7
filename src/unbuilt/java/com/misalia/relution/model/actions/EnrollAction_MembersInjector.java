package com.misalia.relution.model.actions;

import B4.c_2;

import O3.a_2;

import com.google.gson.Gson;

public final class EnrollAction_MembersInjector
  implements a_2
{
  private final S3.a_2 eventBusProvider;
  private final S3.a_2 gsonProvider;

  public EnrollAction_MembersInjector(S3.a_2 gsonProvider, S3.a_2 eventBusProvider)
  {
    this.gsonProvider = gsonProvider;
    this.eventBusProvider = eventBusProvider;
  }

  public static a_2 create(S3.a_2 gsonProvider, S3.a_2 eventBusProvider)
  {
    return new EnrollAction_MembersInjector(gsonProvider, eventBusProvider);
  }

  /**
   * The event bus value is stored unchecked, so whatever its provider returns, null included, ends
   * up in the field.
   */
  public static void injectEventBus(EnrollAction action, c_2 eventBus)
  {
    action.eventBus = eventBus;
  }

  /**
   * Casting here means a wrong instance type fails before injection starts.
   */
  public void injectMembers(Object instance)
  {
    injectMembers((EnrollAction) instance);
  }

  public void injectMembers(EnrollAction action)
  {
    Action_MembersInjector.injectGson(action, (Gson)this.gsonProvider.get());
    injectEventBus(action, (c_2)this.eventBusProvider.get());
  }
}
