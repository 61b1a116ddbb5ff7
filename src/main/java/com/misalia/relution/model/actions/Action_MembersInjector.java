/*
 * Sets the Gson field of any Action from a Provider. The static injectGson is shared with the
 * other action injectors in this package, which call it before setting their own fields.
 */
package com.misalia.relution.model.actions;

import dagger.MembersInjector;

import javax.inject.Provider;

import com.google.gson.Gson;

public final class Action_MembersInjector<T> implements MembersInjector
{
  private final Provider gsonProvider;

  public Action_MembersInjector(Provider gsonProvider)
  {
    this.gsonProvider = gsonProvider;
  }

  public static <T> MembersInjector create(Provider provider)
  {
    return new Action_MembersInjector<>(provider);
  }

  /**
   * Assigns the field directly, so gson must stay visible within this package.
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
