/*
 * Supplies a RebootAction's Gson dependency by resolving the stored provider and forwarding the
 * result to Action_MembersInjector.injectGson.
 */
package com.misalia.relution.model.actions;

import com.google.gson.Gson;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class RebootAction_MembersInjector implements MembersInjector<RebootAction> {
  private final Provider<Gson> gsonProvider;

  /**
   * Stores the provider without calling it, so building the injector needs no Gson yet.
   */
  public RebootAction_MembersInjector(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<RebootAction> create(Provider<Gson> gsonProvider) {
    return new RebootAction_MembersInjector(gsonProvider);
  }

  @Override
  public void injectMembers(RebootAction instance) {
    Action_MembersInjector.injectGson(instance, gsonProvider.get());
  }
}
