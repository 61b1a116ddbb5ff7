package com.misalia.relution.ui.activities;

import db.AppDatabase;
import app.status.properties.SectionMarker;

/**
 * Static setters for DatabaseActivity: AppDatabase goes into settingsHelper and SectionMarker into
 * presenter, each replacing any earlier value.
 */
public abstract class DatabaseActivityInjector implements a3.b_2 {

  public static void injectDatabaseHelper(DatabaseActivity databaseActivity,
                                          AppDatabase databaseHelper) {

    databaseActivity.settingsHelper = databaseHelper;
  }

  public static void injectInfoProvider(DatabaseActivity databaseActivity,
                                        SectionMarker infoProvider) {

    databaseActivity.presenter = infoProvider;
  }
}
