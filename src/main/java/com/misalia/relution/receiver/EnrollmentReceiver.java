package com.misalia.relution.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.action.ActivityLifecycle;
import app.intents.IntentResolver;
import app.logging.Logger2;
import base.BaseReceiver;

/**
 * Receives the auto-enrolment timer, whose extras hold the enrolment, and hands it on to start the
 * enrolment while the device has none.
 */
public class EnrollmentReceiver extends BaseReceiver {

    public ActivityLifecycle enrollmentPolicy;

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2.debug("EnrollmentReceiver.onReceive(%s)", intent);
        super.onReceive(context, intent);

        if (IntentResolver.hasAction(intent, "com.misalia.relution.services.Timer.ACTION_AUTO_ENROLLMENT")) {
            Bundle extras = intent.getExtras();
            enrollmentPolicy.onCreate(extras != null ? extras : new Bundle());
        }
    }
}
