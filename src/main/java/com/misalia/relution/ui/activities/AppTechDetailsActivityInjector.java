package com.misalia.relution.ui.activities;

import services.AppStore;
import dagger.MembersInjector;

/**
 * Static setters for the injected fields of AppTechDetailsActivity.
 */
public abstract class AppTechDetailsActivityInjector implements MembersInjector<AppTechDetailsActivity> {

  public static void injectVersionRepository(AppTechDetailsActivity instance, AppStore value) {
    instance.versionRepository = value;
  }
}
