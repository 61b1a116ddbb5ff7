package com.misalia.relution.receiver;

import android.content.Context;
import android.content.Intent;

import base.BaseReceiver;

import install.ApkInstaller;

import intents.IntentResolver;

import logging.Logger2;

/**
 * Forwards charger connect and disconnect to ApkInstaller; any other action is ignored.
 */
public class BatteryPowerReceiver extends BaseReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    Logger2.debug("BatteryPowerReceiver.onReceive(%s)", intent);
    super.onReceive(context, intent);

    if (IntentResolver.hasAction(intent, Intent.ACTION_POWER_DISCONNECTED)) {
      ApkInstaller.onPowerDisconnected();
    } else if (IntentResolver.hasAction(intent, Intent.ACTION_POWER_CONNECTED)) {
      ApkInstaller.onPowerConnected();
    }
  }

}
