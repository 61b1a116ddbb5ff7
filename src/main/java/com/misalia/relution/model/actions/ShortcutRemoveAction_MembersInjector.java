/*
 * Fills in the Gson of an existing ShortcutRemoveAction, taking the value from a provider kept at
 * construction and passing it to Action_MembersInjector.injectGson.
 */
package com.misalia.relution.model.actions;

import com.google.gson.Gson;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ShortcutRemoveAction_MembersInjector implements
    MembersInjector<ShortcutRemoveAction> {
  private final Provider<Gson> gsonProvider;

  public ShortcutRemoveAction_MembersInjector(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<ShortcutRemoveAction> create(Provider<Gson> gsonProvider) {
    return new ShortcutRemoveAction_MembersInjector(gsonProvider);
  }

  @Override
  public void injectMembers(ShortcutRemoveAction instance) {
    // Each call asks the provider again, so injecting two instances makes two get() calls.
    Action_MembersInjector.injectGson(instance, gsonProvider.get());
  }
}
