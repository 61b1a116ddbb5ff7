/*
 * Creates EnrollAction instances. The context, event bus and network status come from javax.inject
 * Providers, and the caller supplies the model, arguments and callback for each call. The static
 * newInstance takes all six values directly, in the same order as the EnrollAction constructor.
 */
package com.misalia.relution.model.actions;

import app.device.NetworkStatus;

import android.content.Context;

import com.misalia.relution.model.entities.mdm.ActionModel;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class EnrollAction_Factory {
  private final Provider<Context> contextProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<NetworkStatus> networkManagerProvider;

  public EnrollAction_Factory(
      Provider<Context> contextProvider,
      Provider<EventBus> eventBusProvider,
      Provider<NetworkStatus> networkManagerProvider) {
    this.contextProvider = contextProvider;
    this.eventBusProvider = eventBusProvider;
    this.networkManagerProvider = networkManagerProvider;
  }

  public static EnrollAction_Factory create(
      Provider<Context> contextProvider,
      Provider<EventBus> eventBusProvider,
      Provider<NetworkStatus> networkManagerProvider) {
    return new EnrollAction_Factory(contextProvider, eventBusProvider, networkManagerProvider);
  }

  public static EnrollAction newInstance(Context context, EventBus eventBus,
      ActionModel actionModel, EnrollAction.Arguments args, Action.ActionCallback callback,
      NetworkStatus networkManager) {
    return new EnrollAction(context, eventBus, actionModel, args, callback, networkManager);
  }

  public EnrollAction get(ActionModel actionModel, EnrollAction.Arguments args,
      Action.ActionCallback callback) {
    // Each provider is queried once per get call, so every action receives whatever instances the
    // providers return at that moment.
    return newInstance(contextProvider.get(), eventBusProvider.get(), actionModel, args, callback, networkManagerProvider.get());
  }
}
