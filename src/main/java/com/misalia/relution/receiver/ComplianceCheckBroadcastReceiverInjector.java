/*
 * Fills the four dependency fields of a ComplianceCheckBroadcastReceiver, one static method per
 * field. Each method stores its argument unchecked, so null is accepted and a repeat call
 * overwrites the earlier value.
 */
package com.misalia.relution.receiver;

import app.alert.AlertPresenter;

import app.action.ActivityLifecycle;

import app.device.DeviceComplianceService;
import app.device.DeviceManager;

public abstract class ComplianceCheckBroadcastReceiverInjector implements dagger.MembersInjector {

    public static void injectAlertService(ComplianceCheckBroadcastReceiver injectable, AlertPresenter alertService) {
        injectable.alertService = alertService;
    }

    /**
     * The DeviceManager argument is stored under the name complianceScheduler, and the
     * ActivityLifecycle below is stored under violationSyncer.
     */
    public static void injectComplianceScheduler(ComplianceCheckBroadcastReceiver injectable, DeviceManager complianceScheduler) {
        injectable.complianceScheduler = complianceScheduler;
    }

    public static void injectViolationSyncer(ComplianceCheckBroadcastReceiver injectable, ActivityLifecycle violationSyncer) {
        injectable.violationSyncer = violationSyncer;
    }

    public static void injectComplianceService(ComplianceCheckBroadcastReceiver injectable, DeviceComplianceService complianceService) {
        injectable.complianceService = complianceService;
    }

}
