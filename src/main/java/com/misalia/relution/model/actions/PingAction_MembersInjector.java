/*
 * Provides a PingAction with Gson after construction by passing the held provider's value to
 * Action_MembersInjector.injectGson.
 */
package com.misalia.relution.model.actions;

import com.google.gson.Gson;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PingAction_MembersInjector implements MembersInjector<PingAction> {
  private final Provider<Gson> gsonProvider;

  public PingAction_MembersInjector(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<PingAction> create(Provider<Gson> gsonProvider) {
    return new PingAction_MembersInjector(gsonProvider);
  }

  @Override
  public void injectMembers(PingAction instance) {
    // get() runs at injection time, not when this injector is built.
    Action_MembersInjector.injectGson(instance, gsonProvider.get());
  }
}
