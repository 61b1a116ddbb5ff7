/*
 * Sets the action repository and notification manager fields of an MdmReceiver. Each assignment is
 * unchecked, so null is kept and a repeat call overwrites.
 */
package com.misalia.relution.receiver;

import dao.ActionDao;

import app.device.ActionService;

public abstract class MdmReceiverInjector implements dagger.MembersInjector {

    public static void injectActionRepository(MdmReceiver injectable, ActionDao actionRepository) {
        injectable.actionRepository = actionRepository;
    }

    public static void injectNotificationManager(MdmReceiver injectable, ActionService notificationManager) {
        injectable.notificationManager = notificationManager;
    }

}
