package com.misalia.relution.ui.activities;

import app.device.DeviceComplianceService;

/**
 * Static setters for PolicyDetailActivity. The DeviceComplianceService ends up in policyRegistry.
 */
public abstract class PolicyDetailActivityInjector implements a3.b_2 {

  public static void injectEventBus(PolicyDetailActivity policyDetailActivity,
                                    g4.c_2 eventBus) {

    policyDetailActivity.eventBus = eventBus;
  }

  public static void injectComplianceManager(
      PolicyDetailActivity policyDetailActivity,
      DeviceComplianceService complianceManager) {

    policyDetailActivity.policyRegistry = complianceManager;
  }
}
