package com.misalia.relution.ui.activities;

import services.AppStore;
import dagger.MembersInjector;

/**
 * Static setters for the injected fields of AppDescriptionActivity.
 */
public abstract class AppDescriptionActivityInjector implements MembersInjector<AppDescriptionActivity> {

  public static void injectAppStore(AppDescriptionActivity instance, AppStore value) {
    instance.appStore = value;
  }
}
