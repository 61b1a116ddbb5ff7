/*
 * A refreshable list screen whose adapter factory is the BuildInfoMarker held in infoProvider,
 * returned as it is from createAdapterFactory.
 */
package com.misalia.relution.ui.activities;

import app.kiosk2.RefreshListActivity;
import app.status.properties.BuildInfoMarker;
import app.ui.DatabaseTableAdapter;

public class SystemInfoActivity extends RefreshListActivity {

  BuildInfoMarker infoProvider;

  @Override
  protected DatabaseTableAdapter.AdapterFactory createAdapterFactory() {

    return infoProvider;
  }
}
