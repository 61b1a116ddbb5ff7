/*
 * Injects the Gson dependency into an AppRemoveActionBase instance, reusing the same
 * Action_MembersInjector.injectGson call as the other action injectors here.
 */
package com.misalia.relution.model.actions;

import com.google.gson.Gson;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class AppRemoveActionBase_MembersInjector implements MembersInjector<AppRemoveActionBase> {
  private final Provider<Gson> gsonProvider;

  public AppRemoveActionBase_MembersInjector(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<AppRemoveActionBase> create(Provider<Gson> gsonProvider) {
    return new AppRemoveActionBase_MembersInjector(gsonProvider);
  }

  @Override
  public void injectMembers(AppRemoveActionBase instance) {
    // The provider is asked afresh on each call, and the instance must already be constructed,
    // since only its members are set.
    Action_MembersInjector.injectGson(instance, gsonProvider.get());
  }
}
