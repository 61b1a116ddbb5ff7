/*
 * Injects Gson into a PolicyChangeAction through the common Action_MembersInjector.injectGson,
 * reading it from a provider held since construction.
 */
package com.misalia.relution.model.actions;

import com.google.gson.Gson;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PolicyChangeAction_MembersInjector implements
    MembersInjector<PolicyChangeAction> {
  /**
   * The provider is kept rather than a Gson, which defers resolution until each injectMembers
   * call.
   */
  private final Provider<Gson> gsonProvider;

  public PolicyChangeAction_MembersInjector(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<PolicyChangeAction> create(Provider<Gson> gsonProvider) {
    return new PolicyChangeAction_MembersInjector(gsonProvider);
  }

  @Override
  public void injectMembers(PolicyChangeAction instance) {
    Action_MembersInjector.injectGson(instance, gsonProvider.get());
  }
}
