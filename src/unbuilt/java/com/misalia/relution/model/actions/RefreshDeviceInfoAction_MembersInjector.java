/*
 * Fills a RefreshDeviceInfoAction's Gson through the shared Action helper and its DeviceManager
 * through injectDeviceManager. Both come from Providers passed in the order gson, then
 * deviceManager.
 */
package com.misalia.relution.model.actions;

import app.device.DeviceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import com.google.gson.Gson;

public final class RefreshDeviceInfoAction_MembersInjector
  implements MembersInjector
{
  private final Provider deviceManagerProvider;
  private final Provider gsonProvider;

  public RefreshDeviceInfoAction_MembersInjector(Provider gsonProvider, Provider deviceManagerProvider)
  {
    this.gsonProvider = gsonProvider;
    this.deviceManagerProvider = deviceManagerProvider;
  }

  public static MembersInjector create(Provider gsonProvider, Provider deviceManagerProvider)
  {
    return new RefreshDeviceInfoAction_MembersInjector(gsonProvider, deviceManagerProvider);
  }

  public static void injectDeviceManager(RefreshDeviceInfoAction action, DeviceManager deviceManager)
  {
    action.deviceManager = deviceManager;
  }

  public void injectMembers(Object instance)
  {
    injectMembers((RefreshDeviceInfoAction) instance);
  }

  public void injectMembers(RefreshDeviceInfoAction action)
  {
    // Gson is assigned before the DeviceManager. Both Providers are asked again on each call, so
    // injecting the same action twice replaces the earlier values.
    Action_MembersInjector.injectGson(action, (Gson)this.gsonProvider.get());
    injectDeviceManager(action, (DeviceManager)this.deviceManagerProvider.get());
  }
}
