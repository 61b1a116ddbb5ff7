package com.misalia.relution.ui.activities;

import app.status.properties.TrafficStatsMarker;

public abstract class StatisticsActivityMembersInjector implements a3.b_2 {
	/**
	 * Assigns the field directly, so statisticsPresenter must stay visible to this package.
	 */
	public static void injectStatisticsPresenter(final StatisticsActivity in, TrafficStatsMarker v) {
		in.statisticsPresenter = v;
	}
}
