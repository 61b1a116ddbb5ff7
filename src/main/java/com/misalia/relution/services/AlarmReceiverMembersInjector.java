/*
 * Static setter that gives an AppBlocker.AlarmReceiver its AppBlocker by assigning the receiver's
 * appBlocker field directly.
 */
package com.misalia.relution.services;

import dagger.MembersInjector;

public abstract class AlarmReceiverMembersInjector implements MembersInjector<AppBlocker.AlarmReceiver> {
    public static void injectAlarmReceiverBlocker(AppBlocker.AlarmReceiver instance, AppBlocker appBlocker) {
        instance.appBlocker = appBlocker;
    }
}
