/*
 * A single static injection point that writes a TrafficStatsMarker into
 * StatisticsActivity.statisticsPresenter, so that field must stay visible to this package.
 */
package com.misalia.relution.ui.activities;

import app.status.properties.TrafficStatsMarker;

import dagger.MembersInjector;

public abstract class StatisticsActivityMembersInjector implements MembersInjector<StatisticsActivity> {
	public static void injectStatisticsPresenter(final StatisticsActivity in, TrafficStatsMarker v) {
		in.statisticsPresenter = v;
	}
}
