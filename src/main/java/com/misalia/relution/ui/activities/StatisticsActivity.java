/*
 * Supplies the list screen's adapter factory from the traffic stats field, which is not assigned
 * here.
 */
package com.misalia.relution.ui.activities;

import app.kiosk2.RefreshListActivity;
import app.status.properties.TrafficStatsMarker;

public class StatisticsActivity extends RefreshListActivity {

	TrafficStatsMarker statisticsPresenter;

	@Override
	protected TrafficStatsMarker createAdapterFactory() {
		return statisticsPresenter;
	}

}
