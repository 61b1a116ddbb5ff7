/*
 * Static setters for a ManagedAppsActivity that place an ActionService in navigator, an EventBus
 * in eventBus and a ManagedAppDao in appDataSource. The target field is fixed by each method, not
 * by its parameter name.
 */
package com.misalia.relution.ui.activities;

import dao.ManagedAppDao;
import app.device.ActionService;

import dagger.MembersInjector;
import org.greenrobot.eventbus.EventBus;

public abstract class ManagedAppsActivityInjector implements MembersInjector<ManagedAppsActivity> {

  public static void injectAppRepository(
      ManagedAppsActivity managedAppsActivity,
      ActionService appRepository) {

    managedAppsActivity.navigator = appRepository;
  }

  public static void injectEventBus(ManagedAppsActivity managedAppsActivity,
                                    EventBus eventBus) {

    managedAppsActivity.eventBus = eventBus;
  }

  public static void injectAppList(ManagedAppsActivity managedAppsActivity,
                                   ManagedAppDao appList) {

    managedAppsActivity.appDataSource = appList;
  }
}
