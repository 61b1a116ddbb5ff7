/*
 * Gives a LockAction its Gson after construction through the shared
 * Action_MembersInjector.injectGson, using a provider kept from creation.
 */
package com.misalia.relution.model.actions;

import com.google.gson.Gson;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class LockAction_MembersInjector implements MembersInjector<LockAction> {
  /**
   * Final and set once in the constructor, so one injector always draws from the same provider.
   */
  private final Provider<Gson> gsonProvider;

  public LockAction_MembersInjector(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<LockAction> create(Provider<Gson> gsonProvider) {
    return new LockAction_MembersInjector(gsonProvider);
  }

  @Override
  public void injectMembers(LockAction instance) {
    Action_MembersInjector.injectGson(instance, gsonProvider.get());
  }
}
