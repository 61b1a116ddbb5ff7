/*
 * Builds PlayStoreDeployAction instances, taking the Context and network status from injected
 * Providers, while the parent model, arguments and callback come from each call. The network
 * status is passed last, matching the action's constructor order rather than the provider order.
 */
package com.misalia.relution.model.actions;

import app.device.NetworkStatus;

import android.content.Context;

import com.misalia.relution.model.entities.mdm.ActionModel;

import javax.inject.Provider;

public final class PlayStoreDeployAction_Factory {
  private final Provider contextProvider;

  private final Provider networkManagerProvider;

  public PlayStoreDeployAction_Factory(Provider contextProvider,
      Provider networkManagerProvider) {
    this.contextProvider = contextProvider;
    this.networkManagerProvider = networkManagerProvider;
  }

  public static PlayStoreDeployAction_Factory create(Provider contextProvider,
      Provider networkManagerProvider) {
    return new PlayStoreDeployAction_Factory(contextProvider, networkManagerProvider);
  }

  public static PlayStoreDeployAction newInstance(Context context, ActionModel parent,
      PlayStoreDeployAction.Arguments arguments, Action.ActionCallback callback, NetworkStatus networkManager) {
    return new PlayStoreDeployAction(context, parent, arguments, callback, networkManager);
  }

  /**
   * Pulls a fresh Context and NetworkStatus from the providers on every call and casts them. A
   * provider that yields another type fails here with a ClassCastException.
   */
  public PlayStoreDeployAction get(ActionModel parent, PlayStoreDeployAction.Arguments arguments,
      Action.ActionCallback callback) {
    return newInstance((Context) contextProvider.get(), parent, arguments, callback, (NetworkStatus) networkManagerProvider.get());
  }
}
