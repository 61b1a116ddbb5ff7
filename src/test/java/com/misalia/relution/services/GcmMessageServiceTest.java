package com.misalia.relution.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;

import app.device.Enrolment;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ManagementServer;

/** The push messages of an enrolled device. */
@RunWith(RobolectricTestRunner.class)
public class GcmMessageServiceTest {

    private ManagementServer server;
    private GcmMessageService service;

    @Before
    public void setUp() throws Exception {
        server = Enrolment.enrol();
        service = Robolectric.buildService(GcmMessageService.class).create().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static RemoteMessage push(String key, String value) {
        Bundle data = new Bundle();
        data.putString(key, value);
        return new RemoteMessage(data);
    }

    @Test
    public void aPushWithATypeRunsThePendingActionsAndReportsTheirResults() {
        JsonObject queued = server.getState().queueAction(null, JsonParser.parseString("{\"type\":\"REFRESH_DEVICE_INFO\"}").getAsJsonObject());
        String uuid = queued.get("uuid").getAsString();

        service.onMessageReceived(push("type", "REFRESH_DEVICE_INFO"));

        Enrolment.await(() -> "EXECUTED".equals(Enrolment.action(server, uuid).get("state").getAsString()));
        assertEquals("Device info has been sent", Enrolment.action(server, uuid).get("comment").getAsString());
    }

    @Test
    public void aPushWithAMessageShowsItAsANotification() {
        service.onMessageReceived(push("message", "Please return the device"));

        Notification shown = shadowOf(service.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Please return the device", shadowOf(shown).getContentText());
    }

    @Test
    public void aNewTokenIsSentWithTheDeviceRecord() {
        service.onNewToken("token-1");

        Enrolment.await(() -> {
            JsonObject device = server.getState().snapshot().getAsJsonArray("devices").get(0).getAsJsonObject();
            return device.has("pushToken") && "token-1".equals(device.get("pushToken").getAsString());
        });
    }
}
