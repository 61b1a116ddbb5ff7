/*
 * Static setters that assign KioskFragment's package-private fields; settings is read by
 * createLayoutManager and createAdapter, so it has to be set before the grid is laid out.
 */
package app.screens;

import app.action.KioskScreen;
import app.store.AppRegistry;

import com.misalia.relution.model.entities.mdm.ViolationHistory;

import dagger.MembersInjector;

public abstract class KioskFragmentInjector implements MembersInjector {

  public static void injectSettings(KioskFragment instance, KioskScreen settings) {
    instance.settings = settings;
  }

  public static void injectAppRegistry(KioskFragment instance, AppRegistry appRegistry) {
    instance.appRegistry = appRegistry;
  }

  public static void injectViolationHistory(KioskFragment instance, ViolationHistory violationHistory) {
    instance.violationHistory = violationHistory;
  }
}
