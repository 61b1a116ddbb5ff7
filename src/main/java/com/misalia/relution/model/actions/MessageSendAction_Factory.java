/*
 * Builds MessageSendAction instances, taking the Context from an injected Provider while the
 * caller supplies the per-action parent model, arguments and callback.
 */
package com.misalia.relution.model.actions;

import android.content.Context;

import com.misalia.relution.model.entities.mdm.ActionModel;

import javax.inject.Provider;

public final class MessageSendAction_Factory {
  private final Provider contextProvider;

  public MessageSendAction_Factory(Provider contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static MessageSendAction_Factory create(Provider contextProvider) {
    return new MessageSendAction_Factory(contextProvider);
  }

  public static MessageSendAction newInstance(Context context, ActionModel parent,
      MessageSendAction.Arguments arguments, Action.ActionCallback callback) {
    return new MessageSendAction(context, parent, arguments, callback);
  }

  /**
   * Reads a Context from the provider on every call, so each action gets whatever the provider
   * returns at that moment.
   */
  public MessageSendAction get(ActionModel parent, MessageSendAction.Arguments arguments,
      Action.ActionCallback callback) {
    return newInstance((Context) contextProvider.get(), parent, arguments, callback);
  }
}
