/*
 * Sets the two fields of an IntercomBroadcastReceiver through static methods; each plain
 * assignment accepts null, and a repeat call replaces the earlier value.
 */
package com.misalia.relution.receiver;

import app.alert.IntercomClient;

import app.session.SessionHolder;

public abstract class IntercomBroadcastReceiverInjector implements dagger.MembersInjector {

    public static void injectPackageAuthorizer(IntercomBroadcastReceiver injectable, IntercomClient packageAuthorizer) {
        injectable.packageAuthorizer = packageAuthorizer;
    }

    public static void injectEnrollmentStatus(IntercomBroadcastReceiver injectable, SessionHolder enrollmentStatus) {
        injectable.enrollmentStatus = enrollmentStatus;
    }

}
