/*
 * Handles the launch broadcast that starts a cloud enrollment. It reads launch parameters from a
 * content provider into a UMCEnrollment and builds an EnrollmentInfo from its secret, server and
 * code. It then starts SplashActivity with that info and leaves an ongoing notification that
 * reopens the same intent. If no enrollment can be read, or handling throws, an error notification
 * is shown instead; every notification here uses IdIds.notificationId.
 */
package com.misalia.relution.receiver;

import app.resources.IdIds;
import app.resources.ResourceIds;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import base.BaseReceiver;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.misalia.relution.model.entities.EnrollmentInfo;
import com.misalia.relution.model.entities.mdm.UMCCustomData;
import com.misalia.relution.model.entities.mdm.UMCEnrollment;
import com.misalia.relution.ui.activities.SplashActivity;
import com.misalia.relution.util.Notifications;

import app.logging.Logger2;

import app.intents.IntentResolver;

/**
 * For capturing UMC intents
 */
public class UMCReceiver extends BaseReceiver {

    /**
     * Injected by UMCReceiverInjector and handed to UMCEnrollment when the provider row is read.
     */
    Gson gson;

    /**
     * Returns null when the provider gives no cursor or when reading fails. Parse errors get an
     * extra warning, and any other Throwable is logged and swallowed. The finally block closes the
     * cursor on every path, including the successful return, and only the first row is read.
     */
    private UMCEnrollment fetchUmcEnrollment(Context context) {
        Cursor cursor = null;

        try {
            Uri uri = Uri.parse("content://com.sec.enterprise.knox.cloudmdm.smdms.provider/launchparam");
            cursor = context.getApplicationContext().getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                return new UMCEnrollment(gson, cursor);
            }
        } catch (JsonParseException e) {
            // unable to parse response
            Logger2.warning("Unable to parse UMC enrollment payload");
            Logger2.error(e);
        } catch (Throwable e) {
            // any other error
            Logger2.error(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // no enrollment found
        return null;
    }

    /**
     * The intent extras are read only for logging; the enrollment itself comes from the provider.
     * A missing error-code extra logs as 0.
     */
    private void startKnoxEnrollment(Context context, Intent intent) {
        String userCredentials = intent.getStringExtra("com.sec.enterprise.knox.intent.extra.USER_CREDENTIALS");
        String appPayload = intent.getStringExtra("com.sec.enterprise.knox.intent.extra.APP_PAYLOAD");
        String appSecret = intent.getStringExtra("com.sec.enterprise.knox.intent.extra.APP_SECRET");
        int klmErrorCode = intent.getIntExtra("com.sec.enterprise.knox.intent.extra.KLM_ERROR_CODE", 0);
        int elmErrorCode = intent.getIntExtra("com.sec.enterprise.knox.intent.extra.ELM_ERROR_CODE", 0);
        // credentials and secret are not written to the log
        Logger2.warning("%s; %s; %s; %d; %d", userCredentials != null ? "<hidden>" : null, appPayload,
                appSecret != null ? "<hidden>" : null, klmErrorCode, elmErrorCode);

        // fetch payload
        UMCEnrollment enrollment = fetchUmcEnrollment(context);
        Notifications notification;
        if (enrollment == null) {

            // show error notification
            notification = Notifications.create(ResourceIds.umcNotificationTitle, ResourceIds.umcFailedText);
            notification.show(IdIds.notificationId);

        } else {

            // get enrollment info
            UMCCustomData customData = enrollment.getCustomData();
            // Both enrollment flags are set unconditionally, since this path is reached only from
            // the launch broadcast.
            EnrollmentInfo enrollmentInfo = new EnrollmentInfo.Builder()
                    .setUmcSecret(enrollment.getSecret())
                    .setServerUrl(customData.getServer())
                    .setPasscode(customData.getCode())
                    .setAutoEnrollment(true)
                    .setKnoxEnrollment(true)
                    .build();

            // start splash activity
            Intent i = new Intent(context, SplashActivity.class);
            // Starting an activity from a receiver needs FLAG_ACTIVITY_NEW_TASK. The same intent
            // is then reused as the notification's content intent.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("com.misalia.relution.constants.EXTRA_ENROLLMENT", enrollmentInfo);
            context.startActivity(i);

            // show notification to make relution the active application
            notification = Notifications.create(ResourceIds.umcNotificationTitle, ResourceIds.umcNotificationText);
            notification.setContentIntent(i);
            notification.setOngoing(true);
            notification.show(IdIds.notificationId);

        }
    }

    /**
     * Any Throwable from handling is caught so it does not escape the receiver, and its message is
     * shown in a notification under the same id.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        // handle intent
        try {
            if (IntentResolver.matchesAction(intent, "com.sec.enterprise.knox.intent.action.LAUNCH_APP")) {
                startKnoxEnrollment(context, intent);

            }
        } catch (Throwable t) {
            // show error notification
            Notifications notification = Notifications.create(ResourceIds.umcNotificationTitle, ResourceIds.umcNotificationText);
            notification.setContentText(t.getMessage());
            notification.show(IdIds.notificationId);
        }
    }

}
