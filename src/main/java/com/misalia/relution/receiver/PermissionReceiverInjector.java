/*
 * Stores the ActionService that a PermissionReceiver uses as its permissionManager, unchecked and
 * overwriting any earlier value.
 */
package com.misalia.relution.receiver;

import app.device.ActionService;

public abstract class PermissionReceiverInjector implements dagger.MembersInjector {

    public static void injectPermissionManager(PermissionReceiver injectable, ActionService permissionManager) {
        injectable.permissionManager = permissionManager;
    }

}
