package com.misalia.relution.ui.activities;

import services.AppStore;
import dagger.MembersInjector;

/**
 * Static setters for the injected fields of AppGalleryActivity.
 */
public abstract class AppGalleryActivityInjector implements MembersInjector<AppGalleryActivity> {

  public static void injectAppStore(AppGalleryActivity instance, AppStore value) {
    instance.appStore = value;
  }
}
