/*
 * Creates LocateDeviceAction instances. The context, location tracker, session holder, request
 * queue, device manager, settings store and request factory come from javax.inject Providers, and
 * the caller passes the action model, arguments and callback for each call. create and the
 * constructor only store the seven providers. newInstance takes every dependency directly and
 * forwards them in the LocateDeviceAction constructor's order, with the settings store placed
 * before the request factory. The parameter order here differs from the order in which the fields
 * are declared.
 */
package com.misalia.relution.model.actions;

import app.device.DeviceManager;
import app.device.LocationTracker;
import app.device.SettingsStore;
import app.module.RequestFactory;
import app.session.SessionHolder;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.misalia.relution.model.entities.mdm.ActionModel;

import javax.inject.Provider;

public final class LocateDeviceAction_Factory {
  private final Provider<Context> contextProvider;

  private final Provider<LocationTracker> geoLocationManagerProvider;

  private final Provider<SessionHolder> sessionHolderProvider;

  private final Provider<RequestQueue> requestQueueProvider;

  private final Provider<DeviceManager> deviceManagerProvider;

  private final Provider<SettingsStore> settingsManagerProvider;

  private final Provider<RequestFactory> requestFactoryProvider;

  public LocateDeviceAction_Factory(Provider<Context> contextProvider,
      Provider<LocationTracker> geoLocationManagerProvider,
      Provider<SessionHolder> sessionHolderProvider, Provider<RequestQueue> requestQueueProvider,
      Provider<DeviceManager> deviceManagerProvider,
      Provider<SettingsStore> settingsManagerProvider,
      Provider<RequestFactory> requestFactoryProvider) {
    this.contextProvider = contextProvider;
    this.geoLocationManagerProvider = geoLocationManagerProvider;
    this.sessionHolderProvider = sessionHolderProvider;
    this.requestQueueProvider = requestQueueProvider;
    this.deviceManagerProvider = deviceManagerProvider;
    this.settingsManagerProvider = settingsManagerProvider;
    this.requestFactoryProvider = requestFactoryProvider;
  }

  /**
   * Static alternative to the constructor that takes the same seven providers in the same order.
   */
  public static LocateDeviceAction_Factory create(Provider<Context> contextProvider,
      Provider<LocationTracker> geoLocationManagerProvider,
      Provider<SessionHolder> sessionHolderProvider, Provider<RequestQueue> requestQueueProvider,
      Provider<DeviceManager> deviceManagerProvider,
      Provider<SettingsStore> settingsManagerProvider,
      Provider<RequestFactory> requestFactoryProvider) {
    return new LocateDeviceAction_Factory(contextProvider, geoLocationManagerProvider, sessionHolderProvider, requestQueueProvider, deviceManagerProvider, settingsManagerProvider, requestFactoryProvider);
  }

  public static LocateDeviceAction newInstance(Context context, LocationTracker geoLocationManager,
      SessionHolder sessionHolder, RequestQueue requestQueue, DeviceManager deviceManager,
      SettingsStore settingsManager, RequestFactory requestFactory, ActionModel actionModel,
      LocateDeviceAction.Arguments args, Action.ActionCallback callback) {
    // Keep this argument order in step with the LocateDeviceAction constructor: settingsManager
    // comes before requestFactory, followed by the per-call model, arguments and callback.
    return new LocateDeviceAction(context, geoLocationManager, sessionHolder, requestQueue, deviceManager, settingsManager, requestFactory, actionModel, args, callback);
  }

  public LocateDeviceAction get(ActionModel actionModel, LocateDeviceAction.Arguments args,
      Action.ActionCallback callback) {
    // Every provider is queried on each get, so each new action receives the instances the
    // providers return at that call.
    return newInstance(contextProvider.get(), geoLocationManagerProvider.get(), sessionHolderProvider.get(), requestQueueProvider.get(), deviceManagerProvider.get(), settingsManagerProvider.get(), requestFactoryProvider.get(), actionModel, args, callback);
  }
}
