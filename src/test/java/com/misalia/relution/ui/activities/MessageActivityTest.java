/*
 * Enrols the device, queues a SEND_MESSAGE action on the server, and triggers action processing
 * with the broadcast addressed to the timer action. Once the server records that action as
 * EXECUTED, the content intent of the first posted notification opens MessageActivity, which must
 * show the message content.
 */
package com.misalia.relution.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import app.device.Enrolment;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ManagementServer;

/** A message the server sends the device. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    private ManagementServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theScheduledFetchShowsAMessageThatItsNotificationOpens() throws Exception {
        server = Enrolment.enrol();
        Application app = RuntimeEnvironment.getApplication();
        // queueAction returns the queued action as JSON. Its uuid lets the wait below poll that
        // action's state on the server.
        String uuid = server.getState().queueAction(null, JsonParser.parseString(
                "{\"type\":\"SEND_MESSAGE\",\"details\":{\"title\":\"Notice\",\"content\":\"Return the device\"}}").getAsJsonObject()).get("uuid").getAsString();

        // setPackage addresses the broadcast to this app's own package.
        app.sendBroadcast(new Intent("com.misalia.relution.services.Timer.ACTION_PROCESS_ACTIONS").setPackage(app.getPackageName()));
        Enrolment.await(() -> "EXECUTED".equals(Enrolment.action(server, uuid).get("state").getAsString()));

        // The message notification is expected to be the first one posted.
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        // getSavedIntent yields the intent inside the notification's PendingIntent, so the screen
        // starts exactly as a tap would start it.
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class, shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
        assertEquals("Return the device", ((TextView) screen.findViewById(com.misalia.relution.R.id.message)).getText().toString());
    }
}
