/*
 * Static setters that hand a DatabaseActivity its AppDatabase, kept in settingsHelper, and its
 * SectionMarker, kept in presenter. Each call overwrites only its own field.
 */
package com.misalia.relution.ui.activities;

import database.AppDatabase;
import app.status.properties.SectionMarker;

import dagger.MembersInjector;

public abstract class DatabaseActivityInjector implements MembersInjector<DatabaseActivity> {

  public static void injectDatabaseHelper(DatabaseActivity databaseActivity,
                                          AppDatabase databaseHelper) {

    databaseActivity.settingsHelper = databaseHelper;
  }

  public static void injectInfoProvider(DatabaseActivity databaseActivity,
                                        SectionMarker infoProvider) {

    databaseActivity.presenter = infoProvider;
  }
}
