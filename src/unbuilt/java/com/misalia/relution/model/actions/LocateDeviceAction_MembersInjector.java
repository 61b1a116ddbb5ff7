/*
 * Fills six fields of a LocateDeviceAction from Providers: Gson through
 * Action_MembersInjector.injectGson, then GeoLocationManager, SessionHolder, RequestQueue,
 * DeviceManager and a SupportService through this class's static setters. The constructor and
 * create take the Providers in exactly that order, which differs from the alphabetical order of
 * the fields, so arguments must be matched by position with care. Every Provider gets a fresh
 * get() on each injectMembers call.
 */
package com.misalia.relution.model.actions;

import app.device.DeviceManager;
import L2.GeoLocationManager;
import services.SupportService;

import dagger.MembersInjector;

import javax.inject.Provider;

import app.session.SessionHolder;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;

public final class LocateDeviceAction_MembersInjector
  implements MembersInjector
{
  private final Provider deviceManagerProvider;
  private final Provider gsonProvider;
  private final Provider geoLocationManagerProvider;
  private final Provider requestQueueProvider;
  /**
   * Supplies the value stored in the action's settingsManager field, whose type is SupportService.
   */
  private final Provider settingsManagerProvider;
  private final Provider sessionHolderProvider;

  public LocateDeviceAction_MembersInjector(Provider gsonProvider, Provider geoLocationManagerProvider, Provider sessionHolderProvider, Provider requestQueueProvider, Provider deviceManagerProvider, Provider settingsManagerProvider)
  {
    this.gsonProvider = gsonProvider;
    this.geoLocationManagerProvider = geoLocationManagerProvider;
    this.sessionHolderProvider = sessionHolderProvider;
    this.requestQueueProvider = requestQueueProvider;
    this.deviceManagerProvider = deviceManagerProvider;
    this.settingsManagerProvider = settingsManagerProvider;
  }

  public static MembersInjector create(Provider gsonProvider, Provider geoLocationManagerProvider, Provider sessionHolderProvider, Provider requestQueueProvider, Provider deviceManagerProvider, Provider settingsManagerProvider)
  {
    return new LocateDeviceAction_MembersInjector(gsonProvider, geoLocationManagerProvider, sessionHolderProvider, requestQueueProvider, deviceManagerProvider, settingsManagerProvider);
  }

  public static void injectDeviceManager(LocateDeviceAction action, DeviceManager deviceManager)
  {
    action.deviceManager = deviceManager;
  }

  public static void injectGeoLocationManager(LocateDeviceAction action, GeoLocationManager geoLocationManager)
  {
    action.geoLocationManager = geoLocationManager;
  }

  public static void injectRequestQueue(LocateDeviceAction action, RequestQueue requestQueue)
  {
    action.requestQueue = requestQueue;
  }

  public static void injectSessionHolder(LocateDeviceAction action, SessionHolder sessionHolder)
  {
    action.sessionHolder = sessionHolder;
  }

  /**
   * The field named settingsManager is typed SupportService. The Provider behind
   * settingsManagerProvider must therefore yield a SupportService, or the cast in injectMembers
   * throws ClassCastException.
   */
  public static void injectSettingsManager(LocateDeviceAction action, SupportService settingsManager)
  {
    action.settingsManager = settingsManager;
  }

  public void injectMembers(Object instance)
  {
    // Casting an object of another type throws ClassCastException before any Provider is queried.
    injectMembers((LocateDeviceAction) instance);
  }

  public void injectMembers(LocateDeviceAction action)
  {
    // The order follows the constructor parameters. If a later Provider throws, the fields set
    // before it stay set.
    Action_MembersInjector.injectGson(action, (Gson)this.gsonProvider.get());
    injectGeoLocationManager(action, (GeoLocationManager)this.geoLocationManagerProvider.get());
    injectSessionHolder(action, (SessionHolder)this.sessionHolderProvider.get());
    injectRequestQueue(action, (RequestQueue)this.requestQueueProvider.get());
    injectDeviceManager(action, (DeviceManager)this.deviceManagerProvider.get());
    injectSettingsManager(action, (SupportService)this.settingsManagerProvider.get());
  }
}
