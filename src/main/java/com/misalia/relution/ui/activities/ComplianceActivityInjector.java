/*
 * Two static setters that hand a ComplianceActivity its EventBus and its DeviceComplianceService,
 * with the service kept in the complianceChecker field.
 */
package com.misalia.relution.ui.activities;

import app.device.DeviceComplianceService;

import dagger.MembersInjector;
import org.greenrobot.eventbus.EventBus;

public abstract class ComplianceActivityInjector implements MembersInjector<ComplianceActivity> {

  public static void injectEventBus(ComplianceActivity targetViewHolder, EventBus eventBus) {

    targetViewHolder.eventBus = eventBus;
  }

  public static void injectComplianceManager(
      ComplianceActivity targetViewHolder,
      DeviceComplianceService complianceManager) {

    targetViewHolder.complianceChecker = complianceManager;
  }
}
