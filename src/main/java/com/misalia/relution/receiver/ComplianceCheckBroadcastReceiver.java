/*
 * Routes timer actions, an alert-cancel action and account change broadcasts to compliance work.
 * Each timer action string maps to exactly one method of violationSyncer, and that mapping exists
 * only in the if chain of onReceive. The account added, deleted and changed broadcasts all run the
 * same sequence: an immediate compliance check, Scheduler.scheduleCompliance with 30 seconds, and
 * a compliance scheduler task with 0 and 30 seconds.
 */
package com.misalia.relution.receiver;

import app.device.DeviceComplianceService;
import app.device.DeviceManager;

import app.action.ActivityLifecycle;

import app.alert.AlertPresenter;

import base.BaseReceiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.misalia.relution.services.Scheduler;

import app.intents.IntentResolver;

import app.logging.Logger2;

import java.util.concurrent.TimeUnit;

public class ComplianceCheckBroadcastReceiver extends BaseReceiver {


  DeviceComplianceService complianceService;
  DeviceManager complianceScheduler;
  ActivityLifecycle violationSyncer;
  AlertPresenter alertService;

  /**
   * The three account handlers run identical steps and do not use their intent or context
   * arguments.
   */
  private void onExchangeAccountAdded(final Intent intent, final Context context) {
    Logger2.info("Exchange account created/updated, checking compliance.");
    this.complianceService.checkCompliance();

    Scheduler.scheduleCompliance(30, TimeUnit.SECONDS);
    this.complianceScheduler.scheduleTask(0, 30, TimeUnit.SECONDS, null);
  }

  private void onExchangeAccountDeleted(final Intent intent, final Context context) {
    Logger2.info("Exchange account deleted, checking compliance.");
    this.complianceService.checkCompliance();

    Scheduler.scheduleCompliance(30, TimeUnit.SECONDS);
    this.complianceScheduler.scheduleTask(0, 30, TimeUnit.SECONDS, null);
  }

  private void onAccountsChanged(final Intent intent, final Context context) {
    Logger2.info("Accounts changed, checking compliance.");
    this.complianceService.checkCompliance();

    Scheduler.scheduleCompliance(30, TimeUnit.SECONDS);
    this.complianceScheduler.scheduleTask(0, 30, TimeUnit.SECONDS, null);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    Logger2.debug("ComplianceCheckBroadcastReceiver.onReceive(%s)", intent);
    super.onReceive(context, intent);

    // Actions are tested in order and only the first match runs; an unmatched action is ignored
    // without logging.
    if (IntentResolver.hasAction(intent, "com.misalia.relution.services.AlertService.CANCEL_ALERT")) {
      alertService.clearAlert();
    } else if (IntentResolver.hasAction(intent, "com.misalia.relution.services.Timer.ACTION_SEND_VIOLATIONS")) {
      Logger2.debug("onReceive() -> ACTION_SEND_VIOLATIONS");
      violationSyncer.onLowMemory();
    } else if (IntentResolver.hasAction(intent, "com.misalia.relution.services.Timer.ACTION_PROCESS_ACTIONS")) {
      violationSyncer.onBackPressed();
    } else if (IntentResolver.hasAction(intent, "com.misalia.relution.services.Timer.ACTION_RETRY_SEND_ACTION_STATE")) {
      violationSyncer.onResume();
    } else if (IntentResolver.hasAction(intent, "com.misalia.relution.services.Timer.ACTION_FETCH_POLICY")) {
      violationSyncer.onRestart();
    } else if (IntentResolver.hasAction(intent, "com.misalia.relution.services.Timer.ACTION_CHECK_COMPLIANCE")) {
      violationSyncer.checkCompliance();
    } else if (IntentResolver.hasAction(intent, "com.misalia.relution.services.Timer.ACTION_SEND_DEVICE_INFO")) {
      // The extras bundle is passed on as it is and is null when the intent has no extras.
      Bundle extras = intent.getExtras();
      violationSyncer.onSaveState(extras);
    } else if (IntentResolver.hasAction(intent, "com.misalia.relution.services.Timer.ACTION_SEND_COMPLIANCE_HISTORY")) {
      violationSyncer.onStop();
    } else if (IntentResolver.hasAction(intent, "com.misalia.relution.services.Timer.ACTION_SEND_EXECUTED_POLICY")) {
      violationSyncer.onStart();
    } else if (IntentResolver.hasAction(intent, "com.misalia.relution.services.Timer.ACTION_VALIDATE_GRACE_PERIOD")) {
      violationSyncer.onPause();
    } else if (IntentResolver.hasAction(intent, "android.accounts.LOGIN_ACCOUNTS_CHANGED")) {
      this.onAccountsChanged(intent, context);
    } else if (IntentResolver.hasAction(intent, "com.samsung.android.knox.intent.action.EXCHANGE_ACCOUNT_ADD_RESULT")) {
      this.onExchangeAccountAdded(intent, context);
    } else if (IntentResolver.hasAction(intent, "com.samsung.android.knox.intent.action.EXCHANGE_ACCOUNT_DELETE_RESULT")) {
      this.onExchangeAccountDeleted(intent, context);
    }
  }

}
