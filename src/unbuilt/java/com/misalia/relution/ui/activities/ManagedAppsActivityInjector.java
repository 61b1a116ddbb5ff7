package com.misalia.relution.ui.activities;

import dao.ManagedAppDao;
import app.device.ActionService;

/**
 * Static setters for ManagedAppsActivity. The ActionService is stored in navigator and the
 * ManagedAppDao in appDataSource.
 */
public abstract class ManagedAppsActivityInjector implements a3.b_2 {

  public static void injectAppRepository(
      ManagedAppsActivity managedAppsActivity,
      ActionService appRepository) {

    managedAppsActivity.navigator = appRepository;
  }

  public static void injectEventBus(ManagedAppsActivity managedAppsActivity,
                                    g4.c_2 eventBus) {

    managedAppsActivity.eventBus = eventBus;
  }

  public static void injectAppList(ManagedAppsActivity managedAppsActivity,
                                   ManagedAppDao appList) {

    managedAppsActivity.appDataSource = appList;
  }
}
