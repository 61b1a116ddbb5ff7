/*
 * Sets the Gson on a PlayStoreDeployAction once it has been constructed, resolving the stored
 * provider and delegating the assignment to Action_MembersInjector.injectGson.
 */
package com.misalia.relution.model.actions;

import com.google.gson.Gson;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PlayStoreDeployAction_MembersInjector implements
    MembersInjector<PlayStoreDeployAction> {
  private final Provider<Gson> gsonProvider;

  public PlayStoreDeployAction_MembersInjector(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  /**
   * Static shortcut for the constructor, returning a new injector typed as MembersInjector.
   */
  public static MembersInjector<PlayStoreDeployAction> create(Provider<Gson> gsonProvider) {
    return new PlayStoreDeployAction_MembersInjector(gsonProvider);
  }

  @Override
  public void injectMembers(PlayStoreDeployAction instance) {
    Action_MembersInjector.injectGson(instance, gsonProvider.get());
  }
}
