/*
 * Forwards charger connect and disconnect broadcasts to ApkInstaller after the base receiver has
 * run; other actions do nothing.
 */
package com.misalia.relution.receiver;

import android.content.Context;
import android.content.Intent;

import base.BaseReceiver;

import app.install.ApkInstaller;

import app.intents.IntentResolver;

import app.logging.Logger2;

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
