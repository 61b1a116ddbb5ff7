/*
 * Checks how push messages reach an enrolled device. Each test gets a fresh enrolment and a
 * created GcmMessageService, then calls onMessageReceived with a message built from one data
 * entry, or calls onNewToken. queueActions and awaitFinalStates are public and static so other
 * tests can reuse them. The first prepares device permissions and server files and queues five
 * actions. The second plays the user's install confirmation and waits for every action to reach
 * EXECUTED or ERROR. Results are checked on the server record, the local action table, the
 * keyguard, the notifications and external storage.
 */
package com.misalia.relution.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;

import app.device.Enrolment;
import app.resources.IdIds;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.misalia.relution.Relution;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.server.ManagementServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** The push messages of an enrolled device. */
@RunWith(RobolectricTestRunner.class)
public class GcmMessageServiceTest {

    /**
     * A test APK that is both uploaded to the server and later parsed as a package archive for the
     * simulated install.
     */
    private static final File MAIL = new File("src/test/resources/app/action/mail.apk");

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

    /**
     * Wraps one data entry in a RemoteMessage; for example, push("type", "LOCK") carries the data
     * {type=LOCK}.
     */
    private static RemoteMessage push(String key, String value) {
        Bundle data = new Bundle();
        data.putString(key, value);
        return new RemoteMessage(data);
    }

    /**
     * Queues a lock, a message, an app to deploy (the user lets the app install apps), a file to
     * download and a download into the data directory, which the action refuses; by type (the
     * refused one as "REFUSED") to their uuids.
     */
    public static Map<String, String> queueActions(ManagementServer server) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each preparation lets one action succeed: install permission for DEPLOY_APP, a screen
        // that is off for LOCK, and write permission plus mounted storage for DOWNLOAD_FILE.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false); // the device's screen goes off when it locks
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // addFile returns the stored file, and the action details below refer to it by its uuid.
        String apk = server.getState().addFile("mail.apk", "com.example.mail", "application/vnd.android.package-archive",
                FileUtils.readFileToByteArray(MAIL)).get("uuid").getAsString();
        String text = server.getState().addFile("notes.txt", null, "text/plain", "Notes".getBytes(StandardCharsets.UTF_8)).get("uuid").getAsString();
        // types and details are parallel arrays, so index i pairs an action type with its details.
        String[] types = {"LOCK", "SEND_MESSAGE", "DEPLOY_APP", "DOWNLOAD_FILE", "REFUSED"};
        // The single quotes are accepted because Gson's JsonParser.parseString parses leniently.
        String[] details = {"{}", "{'title':'Notice','content':'Return the device'}", "{'fileUuid':'" + apk + "','appName':'Mail'}",
                "{'file':{'uuid':'" + text + "'},'directory':'Documents'}", "{'file':{'uuid':'" + text + "'},'directory':'/data/local','isAbsolute':true}"};
        // LinkedHashMap keeps the queue order, so the keys come back in the same order as types.
        Map<String, String> uuids = new LinkedHashMap<>();
        for (int i = 0; i < types.length; i++) {
            // REFUSED is only a map key: at i = 4 the server gets a DOWNLOAD_FILE whose absolute
            // directory is /data/local.
            String type = types[i].equals("REFUSED") ? "DOWNLOAD_FILE" : types[i];
            uuids.put(types[i], server.getState().queueAction(null, JsonParser.parseString("{'type':'" + type + "','details':" + details[i] + "}")
                    .getAsJsonObject()).get("uuid").getAsString());
        }
        return uuids;
    }

    /**
     * Once the deployed app is handed to the package installer, installs it as Android does when
     * the user confirms, and waits until the stand-in holds a final state of each action.
     */
    public static void awaitFinalStates(ManagementServer server, Map<String, String> uuids) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        // An installer session appears once the deploy action has handed the APK to the package
        // installer.
        Enrolment.await(() -> !installer.getAllSessions().isEmpty());
        // Only the first session is checked, and it must be for the deployed package.
        assertEquals("com.example.mail", installer.getAllSessions().get(0).getAppPackageName());
        // Installs the package info parsed from the same APK and then sends ACTION_PACKAGE_ADDED,
        // as the system does after the user confirms.
        shadowOf(app.getPackageManager()).installPackage(app.getPackageManager().getPackageArchiveInfo(MAIL.getPath(), 0));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.mail")));
        // A state other than EXECUTED or ERROR keeps the wait going, so every one of the five
        // actions must reach a final state.
        Enrolment.await(() -> uuids.values().stream().allMatch(uuid ->
                Arrays.asList("EXECUTED", "ERROR").contains(Enrolment.action(server, uuid).get("state").getAsString())));
    }

    @Test
    public void aPushWithATypeRunsThePendingActionsAndReportsTheirResults() throws Exception {
        Map<String, String> uuids = queueActions(server);

        // The type is LOCK, yet the test expects all five queued actions to run.
        service.onMessageReceived(push("type", "LOCK"));

        awaitFinalStates(server, uuids);
        for (Map.Entry<String, String> queued : uuids.entrySet()) {
            JsonObject reported = Enrolment.action(server, queued.getValue());
            // The key is the assertion message, so a failure names the action; REFUSED must end in
            // ERROR and all others in EXECUTED.
            assertEquals(queued.getKey(), "REFUSED".equals(queued.getKey()) ? "ERROR" : "EXECUTED", reported.get("state").getAsString());
            // The local action table must hold the same final state as the server.
            assertEquals(reported.get("state").getAsString(), Relution.getComponent().appDatabase().actionDao().findById(queued.getValue()).getState());
        }
        // The refused download is reported with error code 400.
        assertEquals(400, Enrolment.action(server, uuids.get("REFUSED")).get("errorCode").getAsInt());
        assertTrue(service.getSystemService(KeyguardManager.class).isKeyguardLocked());
        assertTrue(shadowOf(service.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .anyMatch(shown -> "Return the device".equals(String.valueOf(shadowOf(shown).getContentText()))));
        // A relative directory places the downloaded file under external storage, here
        // Documents/notes.txt, with content "Notes".
        assertEquals("Notes", FileUtils.readFileToString(new File(Environment.getExternalStorageDirectory(), "Documents/notes.txt"), StandardCharsets.UTF_8));
    }

    @Test
    public void aPushRunsAnAlertWhichShowsItsOngoingNotification() {
        // Granted so the alert is allowed to post its notification.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The alert's notificationText is what the wait below looks for in the posted
        // notifications.
        server.getState().queueAction(null, JsonParser.parseString("{'type':'ALERT','details':{'notificationTitle':'Alarm','notificationText':'Find me'}}").getAsJsonObject());

        service.onMessageReceived(push("type", "ALERT"));

        Enrolment.await(() -> shadowOf(service.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .anyMatch(shown -> "Find me".equals(String.valueOf(shadowOf(shown).getContentText()))));
    }

    @Test
    public void aPushWithAMessageShowsItAsANotification() {
        // No action is queued; the message text itself is shown, and the assertion runs without a
        // wait, so the notification must already be posted when onMessageReceived returns.
        service.onMessageReceived(push("message", "Please return the device"));

        Notification shown = shadowOf(service.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Please return the device", shadowOf(shown).getContentText());
    }

    @Test
    public void aNewTokenIsSentWithTheDeviceRecord() {
        // The wait ends only once the server's device record holds pushToken "token-1".
        service.onNewToken("token-1");

        Enrolment.await(() -> {
            JsonObject device = server.getState().snapshot().getAsJsonArray("devices").get(0).getAsJsonObject();
            return device.has("pushToken") && "token-1".equals(device.get("pushToken").getAsString());
        });
    }

    /**
     * The action's comment on the server, or null when the field is absent or JSON null.
     */
    private String comment(String uuid) {
        JsonElement comment = Enrolment.action(server, uuid).get("comment");
        return comment == null || comment.isJsonNull() ? null : comment.getAsString();
    }

    @Test
    public void dismissingThePlayStoreNotificationIsReportedWithItsAction() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers a store activity that handles VIEW intents with the market scheme, so the app
        // finds somewhere to send a market link.
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, market);
        String uuid = server.getState().queueAction(null, JsonParser.parseString(
                "{'type':'DEPLOY_PLAYSTORE_APP','details':{'appName':'Notes','packageName':'org.example.notes'}}").getAsJsonObject()).get("uuid").getAsString();
        service.onMessageReceived(push("type", "DEPLOY_PLAYSTORE_APP"));
        // The first comment confirms the user was asked to install the app.
        Enrolment.await(() -> "Asked user to install \"Notes\" from Play Store".equals(comment(uuid)));

        // The notification is looked up by its tag (the package name) and id, and its deleteIntent
        // is sent the way the system does when the user dismisses it.
        shadowOf(app.getSystemService(NotificationManager.class)).getNotification("org.example.notes", IdIds.install_notification).deleteIntent.send();

        // The dismissal must replace the comment on the same action.
        Enrolment.await(() -> "User removed notification to install \"Notes\" from Play Store".equals(comment(uuid)));
    }
}
