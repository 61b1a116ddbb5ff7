/*
 * Checks that a connectivity-change broadcast makes the enrolled app fetch and run the actions
 * queued on the management server. A PING is queued, the broadcast is sent without a target
 * package, and the test waits until the server marks that action EXECUTED.
 */
package com.misalia.relution.receiver;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import app.device.Enrolment;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ManagementServer;

/** The connection watcher, which the app registers for when it starts. */
@RunWith(RobolectricTestRunner.class)
public class DataStateReceiverTest {

    private ManagementServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void gettingOnlineRunsThePendingActions() throws Exception {
        server = Enrolment.enrol();
        Application app = RuntimeEnvironment.getApplication();
        String uuid = server.getState().queueAction(null, JsonParser.parseString("{\"type\":\"PING\"}").getAsJsonObject()).get("uuid").getAsString();

        // Implicit, so it reaches the connection receiver the app registered at start.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        Enrolment.await(() -> "EXECUTED".equals(Enrolment.action(server, uuid).get("state").getAsString()));
    }
}
