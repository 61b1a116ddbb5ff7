/*
 * Static setter for the KioskScreen that SettingsToggleFragment queries on each click.
 */
package app.screens;

import app.action.KioskScreen;

import dagger.MembersInjector;

public abstract class SettingsToggleFragmentInjector implements MembersInjector {

  public static void injectSettings(SettingsToggleFragment instance, KioskScreen settings) {
    instance.settings = settings;
  }
}
