package com.misalia.relution.ui.activities;

import app.device.DeviceComplianceService;

/**
 * Static setters for ComplianceActivity. The DeviceComplianceService is kept in complianceChecker,
 * replacing any earlier value.
 */
public abstract class ComplianceActivityInjector implements a3.b_2 {

  public static void injectEventBus(ComplianceActivity targetViewHolder, g4.c_2 eventBus) {

    targetViewHolder.eventBus = eventBus;
  }

  public static void injectComplianceManager(
      ComplianceActivity targetViewHolder,
      DeviceComplianceService complianceManager) {

    targetViewHolder.complianceChecker = complianceManager;
  }
}
