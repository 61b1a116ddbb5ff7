/*
 * A refreshable list screen whose adapter factory is the SectionMarker field. On create, it tints
 * the status bar with the database_status_bar color only when settingsHelper.useStatusBarColor()
 * returns true.
 */
package com.misalia.relution.ui.activities;

import app.kiosk2.RefreshListActivity;
import app.resources.ColorIds;
import app.status.properties.SectionMarker;

import android.os.Bundle;

import androidx.core.content.ContextCompat;

import database.AppDatabase;

public class DatabaseActivity extends RefreshListActivity {
	SectionMarker presenter;
	AppDatabase settingsHelper;

	@Override
	protected SectionMarker createAdapterFactory() {
		return presenter;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (settingsHelper.useStatusBarColor()) {
			final int color = ContextCompat.getColor(this, ColorIds.database_status_bar);
			getWindow().setStatusBarColor(color);
		}
	}
}
