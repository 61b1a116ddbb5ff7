/*
 * Updates a pending install action when the user removes its Play Store install notification.
 * DaggerBroadcastReceiver.onReceive injects the two fields, so it must run before
 * handleCancelAction. That method looks up the action by its UUID extra, rewrites the action's
 * message and state, and pushes the new message to the notification manager.
 */
package com.misalia.relution.receiver;

import android.content.Context;
import android.content.Intent;

import app.device.ActionService;

import dao.ActionDao;

import dagger.android.DaggerBroadcastReceiver;

import com.misalia.relution.model.entities.mdm.ActionModel;

import app.logging.Logger2;

import app.intents.IntentResolver;

/**
 * Handles the removal of Play Store install notifications.
 */
public class MdmReceiver extends DaggerBroadcastReceiver {

    ActionDao actionRepository;

    ActionService notificationManager;

    /**
     * Intents without a UUID extra, or naming an unknown action, are ignored silently. The title
     * extra goes into the message as it is: the title Maps gives User removed notification to
     * install "Maps" from Play Store, and a missing title prints as null.
     */
    private void handleCancelAction(Intent intent) {
        String actionUuid = intent.getStringExtra("com.misalia.relution.constants.EXTRA_ACTION_UUID");
        if (actionUuid == null) {
            // malformed intent

        } else {
            // find action
            ActionModel action = actionRepository.findById(actionUuid);
            if (action == null) {
                // malformed intent; no such action

            } else {
                // update action
                String startMessage = intent.getStringExtra("com.misalia.relution.constants.EXTRA_TITLE");
                String message = String.format("User removed notification to install \"%s\" from Play Store", startMessage);
                action.setMessage(message);
                action.setInternalState(-1);

                // update notification
                notificationManager.updateMessage(actionUuid, message);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2.debug("MdmReceiver.onReceive(%s)", intent);
        super.onReceive(context, intent);

        if (IntentResolver.matchesAction(intent, "com.misalia.relution.constants.CANCEL_ACTION")) {
            handleCancelAction(intent);

        }
    }

}
