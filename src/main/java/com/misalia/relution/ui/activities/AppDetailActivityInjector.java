/*
 * Declared abstract, so its three static setters are called without an instance, each writing one
 * field of AppDetailActivity.
 */
package com.misalia.relution.ui.activities;

import org.greenrobot.eventbus.EventBus;
import providers.SettingsProvider;
import services.AppStore;
import dagger.MembersInjector;

/**
 * Static setters for the injected fields of AppDetailActivity.
 */
public abstract class AppDetailActivityInjector implements MembersInjector<AppDetailActivity> {

  public static void injectEventBus(AppDetailActivity instance, EventBus value) {
    instance.eventBus = value;
  }

  /**
   * The SettingsProvider is kept in the field storeSettingsProvider.
   */
  public static void injectStoreSettingsProvider(AppDetailActivity instance, SettingsProvider value) {
    instance.storeSettingsProvider = value;
  }

  public static void injectAppStore(AppDetailActivity instance, AppStore value) {
    instance.appStore = value;
  }
}
