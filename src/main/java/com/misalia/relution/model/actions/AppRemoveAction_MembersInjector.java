/*
 * Supplies an AppRemoveAction with Gson after it exists, by passing the stored provider's value to
 * Action_MembersInjector.injectGson.
 */
package com.misalia.relution.model.actions;

import com.google.gson.Gson;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class AppRemoveAction_MembersInjector implements MembersInjector<AppRemoveAction> {
  private final Provider<Gson> gsonProvider;

  /**
   * The provider is only stored here; nothing is resolved until injectMembers runs.
   */
  public AppRemoveAction_MembersInjector(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<AppRemoveAction> create(Provider<Gson> gsonProvider) {
    return new AppRemoveAction_MembersInjector(gsonProvider);
  }

  @Override
  public void injectMembers(AppRemoveAction instance) {
    Action_MembersInjector.injectGson(instance, gsonProvider.get());
  }
}
