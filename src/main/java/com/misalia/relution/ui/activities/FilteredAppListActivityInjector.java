/*
 * Declared abstract, so its four static setters are called without an instance, each writing one
 * field of FilteredAppListActivity.
 */
package com.misalia.relution.ui.activities;

import org.greenrobot.eventbus.EventBus;
import providers.SettingsProvider;
import services.AppStore;
import services.SearchState;
import dagger.MembersInjector;

/**
 * Static setters for the injected fields of FilteredAppListActivity.
 */
public abstract class FilteredAppListActivityInjector implements MembersInjector<FilteredAppListActivity> {

  public static void injectSearchState(FilteredAppListActivity instance, SearchState value) {
    instance.searchState = value;
  }

  /**
   * The AppStore is stored in the field syncManager.
   */
  public static void injectSyncManager(FilteredAppListActivity instance, AppStore value) {
    instance.syncManager = value;
  }

  /**
   * Despite the method's name, the SettingsProvider is what lands in the field appStore.
   */
  public static void injectAppStore(FilteredAppListActivity instance, SettingsProvider value) {
    instance.appStore = value;
  }

  public static void injectEventBus(FilteredAppListActivity instance, EventBus value) {
    instance.eventBus = value;
  }
}
