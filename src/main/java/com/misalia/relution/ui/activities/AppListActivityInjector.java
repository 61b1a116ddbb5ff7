/*
 * Declared abstract, so its four static setters are called without an instance, each writing one
 * field of AppListActivity.
 */
package com.misalia.relution.ui.activities;

import org.greenrobot.eventbus.EventBus;
import providers.SettingsProvider;
import services.AppStore;
import services.SearchState;
import dagger.MembersInjector;

/**
 * Static setters for the injected fields of AppListActivity.
 */
public abstract class AppListActivityInjector implements MembersInjector<AppListActivity> {

  public static void injectEventBus(AppListActivity instance, EventBus value) {
    instance.eventBus = value;
  }

  /**
   * The SettingsProvider is kept in storeSettingsProvider.
   */
  public static void injectStoreSettingsProvider(AppListActivity instance, SettingsProvider value) {
    instance.storeSettingsProvider = value;
  }

  public static void injectAppStore(AppListActivity instance, AppStore value) {
    instance.appStore = value;
  }

  /**
   * The SearchState is kept in the field filterState.
   */
  public static void injectFilterState(AppListActivity instance, SearchState value) {
    instance.filterState = value;
  }
}
