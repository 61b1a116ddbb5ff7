/*
 * Completes a MessageSendAction by injecting its Gson, taking the value from the stored provider
 * and passing it to Action_MembersInjector.injectGson.
 */
package com.misalia.relution.model.actions;

import com.google.gson.Gson;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MessageSendAction_MembersInjector implements MembersInjector<MessageSendAction> {
  private final Provider<Gson> gsonProvider;

  public MessageSendAction_MembersInjector(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  /**
   * Returns the injector typed as MembersInjector, so callers can hold it without naming this
   * class.
   */
  public static MembersInjector<MessageSendAction> create(Provider<Gson> gsonProvider) {
    return new MessageSendAction_MembersInjector(gsonProvider);
  }

  @Override
  public void injectMembers(MessageSendAction instance) {
    Action_MembersInjector.injectGson(instance, gsonProvider.get());
  }
}
