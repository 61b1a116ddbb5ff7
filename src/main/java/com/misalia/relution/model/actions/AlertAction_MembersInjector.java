/*
 * Injects a Gson into an AlertAction after construction by handing the provider's value to
 * Action_MembersInjector.injectGson.
 */
package com.misalia.relution.model.actions;

import com.google.gson.Gson;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class AlertAction_MembersInjector implements MembersInjector<AlertAction> {
  /**
   * Held unresolved; get() is called once per injectMembers call, not at construction.
   */
  private final Provider<Gson> gsonProvider;

  public AlertAction_MembersInjector(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<AlertAction> create(Provider<Gson> gsonProvider) {
    return new AlertAction_MembersInjector(gsonProvider);
  }

  @Override
  public void injectMembers(AlertAction instance) {
    Action_MembersInjector.injectGson(instance, gsonProvider.get());
  }
}
