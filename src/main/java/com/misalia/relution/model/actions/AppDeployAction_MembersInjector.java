/*
 * Fills in the Gson dependency of an AppDeployAction, delegating the field write to the common
 * Action_MembersInjector.injectGson helper.
 */
package com.misalia.relution.model.actions;

import com.google.gson.Gson;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class AppDeployAction_MembersInjector implements MembersInjector<AppDeployAction> {
  private final Provider<Gson> gsonProvider;

  public AppDeployAction_MembersInjector(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  /**
   * Same effect as the constructor; each call builds a new injector around the given provider.
   */
  public static MembersInjector<AppDeployAction> create(Provider<Gson> gsonProvider) {
    return new AppDeployAction_MembersInjector(gsonProvider);
  }

  @Override
  public void injectMembers(AppDeployAction instance) {
    Action_MembersInjector.injectGson(instance, gsonProvider.get());
  }
}
