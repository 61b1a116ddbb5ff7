/*
 * Two static setters that give a ComplianceUsageStatsActivity an Android Context and a
 * DeviceComplianceService, the latter stored in complianceChecker. Each writes only its own field
 * and checks nothing.
 */
package com.misalia.relution.ui.activities;

import android.content.Context;

import app.device.DeviceComplianceService;

import dagger.MembersInjector;

public abstract class ComplianceUsageStatsActivityInjector implements MembersInjector<ComplianceUsageStatsActivity> {

  public static void injectContext(
      ComplianceUsageStatsActivity complianceUsageStatsActivity,
      Context context) {

    complianceUsageStatsActivity.context = context;
  }

  public static void injectComplianceManager(
      ComplianceUsageStatsActivity complianceUsageStatsActivity,
      DeviceComplianceService complianceManager) {

    complianceUsageStatsActivity.complianceChecker = complianceManager;
  }
}
