/*
 * The base receiver's handling runs first; bootPolicy is then started only for a boot-completed
 * intent, and other actions get only the logging and base handling.
 */
package com.misalia.relution.receiver;

import android.content.Context;
import android.content.Intent;

import app.device.Lifecycle;
import app.intents.IntentResolver;
import app.logging.Logger2;
import base.BaseReceiver;

/**
 * Starts the app's background work again after the device booted.
 */
public class BootReceiver extends BaseReceiver {

    /**
     * Used without a null check when the boot intent arrives.
     */
    public Lifecycle bootPolicy;

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2.debug("BootReceiver.onReceive(%s)", intent);
        super.onReceive(context, intent);

        if (IntentResolver.hasAction(intent, Intent.ACTION_BOOT_COMPLETED)) {
            bootPolicy.start();
        }
    }
}
