/*
 * Two static setters that hand a PolicyDetailActivity its EventBus and its
 * DeviceComplianceService, the latter kept in the policyRegistry field. Neither setter checks for
 * null.
 */
package com.misalia.relution.ui.activities;

import app.device.DeviceComplianceService;

import dagger.MembersInjector;
import org.greenrobot.eventbus.EventBus;

public abstract class PolicyDetailActivityInjector implements MembersInjector<PolicyDetailActivity> {

  public static void injectEventBus(PolicyDetailActivity policyDetailActivity,
                                    EventBus eventBus) {

    policyDetailActivity.eventBus = eventBus;
  }

  public static void injectComplianceManager(
      PolicyDetailActivity policyDetailActivity,
      DeviceComplianceService complianceManager) {

    policyDetailActivity.policyRegistry = complianceManager;
  }
}
