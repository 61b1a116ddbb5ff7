/*
 * Injects Gson into a WipeAction after construction by handing the held provider's value to
 * Action_MembersInjector.injectGson.
 */
package com.misalia.relution.model.actions;

import com.google.gson.Gson;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class WipeAction_MembersInjector implements MembersInjector<WipeAction> {
  private final Provider<Gson> gsonProvider;

  public WipeAction_MembersInjector(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<WipeAction> create(Provider<Gson> gsonProvider) {
    return new WipeAction_MembersInjector(gsonProvider);
  }

  @Override
  public void injectMembers(WipeAction instance) {
    // The provider lookup happens here, once per instance injected, and the instance itself must
    // already exist.
    Action_MembersInjector.injectGson(instance, gsonProvider.get());
  }
}
