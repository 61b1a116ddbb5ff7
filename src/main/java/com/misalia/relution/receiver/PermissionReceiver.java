/*
 * Forwards a permission-denied broadcast to permissionManager.onPermissionDenied; intents with any
 * other action are only logged. The base receiver's onReceive runs first, so whatever setup it
 * performs comes before the handling.
 */
package com.misalia.relution.receiver;

import android.content.Context;
import android.content.Intent;

import app.device.ActionService;

import base.BaseReceiver;

import app.logging.Logger2;

import app.intents.IntentResolver;

/**
 * Receives intents when pending permissions have been denied.
 */
public class PermissionReceiver extends BaseReceiver {

    ActionService permissionManager;

    private void handlePermissionDenied() {
        permissionManager.onPermissionDenied();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2.debug("PermissionReceiver.onReceive(%s)", intent);
        super.onReceive(context, intent);

        if (IntentResolver.matchesAction(intent, "com.misalia.relution.model.constants.ACTION_PERMISSION_DENIED")) {
            handlePermissionDenied();

        }
    }

}
