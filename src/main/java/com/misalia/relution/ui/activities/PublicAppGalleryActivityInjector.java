package com.misalia.relution.ui.activities;

import services.AppRequestService;
import dagger.MembersInjector;

/**
 * Static setters for the injected fields of PublicAppGalleryActivity.
 */
public abstract class PublicAppGalleryActivityInjector implements MembersInjector<PublicAppGalleryActivity> {

  public static void injectAppService(PublicAppGalleryActivity instance, AppRequestService value) {
    instance.appService = value;
  }
}
