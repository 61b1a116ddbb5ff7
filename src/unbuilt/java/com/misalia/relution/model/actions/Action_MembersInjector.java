package com.misalia.relution.model.actions;

import O3.a_2;

import com.google.gson.Gson;

/**
 * Fills the gson field of any Action; the type parameter is carried only so this injector matches
 * the generic Action class.
 */
public final class Action_MembersInjector<T> implements a_2
{
  private final S3.a_2 gsonProvider;

  public Action_MembersInjector(S3.a_2 gsonProvider)
  {
    this.gsonProvider = gsonProvider;
  }

  public static <T> a_2 create(S3.a_2 provider)
  {
    return new Action_MembersInjector<>(provider);
  }

  /**
   * Every action injector calls this first, so the base class's gson field is set before any
   * subclass field.
   */
  public static <T> void injectGson(Action<T> action, Gson gson)
  {
    action.gson = gson;
  }

  public void injectMembers(Object instance)
  {
    injectMembers((Action) instance);
  }

  public void injectMembers(Action<T> action)
  {
    injectGson(action, (Gson)this.gsonProvider.get());
  }
}
