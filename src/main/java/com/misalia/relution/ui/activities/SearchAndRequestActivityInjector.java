/*
 * Declared abstract, so its three static setters are called without an instance, each writing one
 * field of SearchAndRequestActivity.
 */
package com.misalia.relution.ui.activities;

import app.ui.icons.AppIconLoader;
import events.EventDispatcher;
import services.AppRequestService;
import dagger.MembersInjector;

/**
 * Static setters for the injected fields of SearchAndRequestActivity.
 */
public abstract class SearchAndRequestActivityInjector implements MembersInjector<SearchAndRequestActivity> {

  /**
   * The field eventBus holds an EventDispatcher.
   */
  public static void injectEventBus(SearchAndRequestActivity instance, EventDispatcher value) {
    instance.eventBus = value;
  }

  public static void injectImageLoader(SearchAndRequestActivity instance, AppIconLoader value) {
    instance.imageLoader = value;
  }

  public static void injectAppService(SearchAndRequestActivity instance, AppRequestService value) {
    instance.appService = value;
  }
}
