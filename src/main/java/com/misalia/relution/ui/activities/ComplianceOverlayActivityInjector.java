/*
 * Two static setters that give a ComplianceOverlayActivity an Android Context and a
 * DeviceComplianceService, the latter kept in complianceChecker. Each assigns one field without
 * checking its argument.
 */
package com.misalia.relution.ui.activities;

import android.content.Context;

import app.device.DeviceComplianceService;

import dagger.MembersInjector;

public abstract class ComplianceOverlayActivityInjector implements MembersInjector<ComplianceOverlayActivity> {

  public static void injectContext(
      ComplianceOverlayActivity complianceOverlayActivity,
      Context context) {

    complianceOverlayActivity.context = context;
  }

  public static void injectComplianceManager(
      ComplianceOverlayActivity complianceOverlayActivity,
      DeviceComplianceService complianceManager) {

    complianceOverlayActivity.complianceChecker = complianceManager;
  }
}
