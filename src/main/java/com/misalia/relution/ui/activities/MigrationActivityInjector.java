/*
 * Static setters that fill six package-visible fields of a MigrationActivity: a Context, a
 * DataStateReceiver, a RequestFactory, a SessionHolder, an AuthService and a SettingsStore. Each
 * method writes one field and nothing else, so they can be called in any order.
 */
package com.misalia.relution.ui.activities;

import android.content.Context;

import auth.AuthService;
import app.session.SessionHolder;
import app.device.SettingsStore;
import app.module.RequestFactory;

import com.misalia.relution.receiver.DataStateReceiver;

import dagger.MembersInjector;

public abstract class MigrationActivityInjector implements MembersInjector<MigrationActivity> {

  public static void injectContext(MigrationActivity migrationActivity,
                                   Context context) {

    migrationActivity.context = context;
  }

  public static void injectDataStateReceiver(
      MigrationActivity migrationActivity,
      DataStateReceiver dataStateReceiver) {

    migrationActivity.dataStateReceiver = dataStateReceiver;
  }

  /**
   * The RequestFactory is kept in the serverConfig field.
   */
  public static void injectDeviceInfo(MigrationActivity migrationActivity,
                                      RequestFactory serverConfig) {

    migrationActivity.serverConfig = serverConfig;
  }

  /**
   * The SessionHolder is kept in sessionStore.
   */
  public static void injectSecurityManager(MigrationActivity migrationActivity,
                                           SessionHolder sessionStore) {

    migrationActivity.sessionStore = sessionStore;
  }

  /**
   * The AuthService is kept in the credentialsStore field.
   */
  public static void injectAuthService(MigrationActivity migrationActivity,
                                       AuthService credentialsStore) {

    migrationActivity.credentialsStore = credentialsStore;
  }

  /**
   * The SettingsStore is kept in the field named viewPager.
   */
  public static void injectMigrationTask(MigrationActivity migrationActivity,
                                         SettingsStore viewPager) {

    migrationActivity.viewPager = viewPager;
  }
}
