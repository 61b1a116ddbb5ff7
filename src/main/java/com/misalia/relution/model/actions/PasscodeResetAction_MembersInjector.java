/*
 * Injects the Gson dependency into a PasscodeResetAction, delegating to
 * Action_MembersInjector.injectGson with the provider's current value.
 */
package com.misalia.relution.model.actions;

import com.google.gson.Gson;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PasscodeResetAction_MembersInjector implements
    MembersInjector<PasscodeResetAction> {
  private final Provider<Gson> gsonProvider;

  public PasscodeResetAction_MembersInjector(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<PasscodeResetAction> create(Provider<Gson> gsonProvider) {
    return new PasscodeResetAction_MembersInjector(gsonProvider);
  }

  @Override
  public void injectMembers(PasscodeResetAction instance) {
    // Only members are set here, so the instance must already be constructed, and the provider is
    // consulted once per call.
    Action_MembersInjector.injectGson(instance, gsonProvider.get());
  }
}
