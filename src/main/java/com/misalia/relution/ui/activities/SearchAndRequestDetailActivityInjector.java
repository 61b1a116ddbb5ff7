/*
 * Declared abstract, so its three static setters are called without an instance, each writing one
 * field of SearchAndRequestDetailActivity.
 */
package com.misalia.relution.ui.activities;

import app.ui.icons.AppIconLoader;
import events.EventDispatcher;
import services.AppRequestService;
import dagger.MembersInjector;

/**
 * Static setters for the injected fields of SearchAndRequestDetailActivity.
 */
public abstract class SearchAndRequestDetailActivityInjector implements MembersInjector<SearchAndRequestDetailActivity> {

  /**
   * The field eventBus holds an EventDispatcher, not an EventBus.
   */
  public static void injectEventBus(SearchAndRequestDetailActivity instance, EventDispatcher value) {
    instance.eventBus = value;
  }

  public static void injectImageLoader(SearchAndRequestDetailActivity instance, AppIconLoader value) {
    instance.imageLoader = value;
  }

  public static void injectAppService(SearchAndRequestDetailActivity instance, AppRequestService value) {
    instance.appService = value;
  }
}
