/*
 * Declared abstract, so its three static setters are called without an instance, each writing one
 * field of RequestAppActivity.
 */
package com.misalia.relution.ui.activities;

import app.ui.icons.AppIconLoader;
import events.EventDispatcher;
import services.AppRequestService;
import dagger.MembersInjector;

/**
 * Static setters for the injected fields of RequestAppActivity.
 */
public abstract class RequestAppActivityInjector implements MembersInjector<RequestAppActivity> {

  /**
   * The field eventBus holds an EventDispatcher here.
   */
  public static void injectEventBus(RequestAppActivity instance, EventDispatcher value) {
    instance.eventBus = value;
  }

  public static void injectImageLoader(RequestAppActivity instance, AppIconLoader value) {
    instance.imageLoader = value;
  }

  public static void injectAppService(RequestAppActivity instance, AppRequestService value) {
    instance.appService = value;
  }
}
