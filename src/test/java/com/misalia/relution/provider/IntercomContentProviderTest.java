/*
 * Checks how a companion app gets the stored session. The test enrols the device and gives this
 * app and a companion package the same signature. It then sets up the provider with the companion
 * as its calling package and broadcasts a permission request that names the companion. Once a
 * reply addressed to the companion has been sent and some broadcast carries granted set to true,
 * it queries the session row. Each column is compared with the management server's device record
 * or with the values the enrolment is expected to have stored.
 */
package com.misalia.relution.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;

import app.device.Enrolment;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ManagementServer;

/** A companion app (signed like this app) asks for the session and reads it from the provider. */
@RunWith(RobolectricTestRunner.class)
public class IntercomContentProviderTest {

    /**
     * Set by the test through the enrolment and stopped in tearDown after the test.
     */
    private ManagementServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aCompanionAppReadsTheSessionTheAppStored() throws Exception {
        server = Enrolment.enrol();
        Application app = RuntimeEnvironment.getApplication();
        Signature signature = new Signature("0a0b0c");
        // This app's own package info gets the same Signature object as the companion below, so
        // the two packages' signatures match.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{signature};
        PackageInfo companion = new PackageInfo();
        companion.packageName = "org.example.companion";
        companion.signatures = new Signature[]{signature};
        shadowOf(app.getPackageManager()).installPackage(companion);
        // From here on the provider sees the companion as its caller, so the query at the end is
        // answered as if the companion made it.
        shadowOf(Robolectric.setupContentProvider(IntercomContentProvider.class, "com.misalia.relution.intercom")).setCallingPackage(companion.packageName);

        app.sendBroadcast(new Intent("com.misalia.relution.intercom.requestUriPermission").setPackage(app.getPackageName())
                .putExtra("packageName", companion.packageName));
        // Waits for any broadcast addressed to the companion package, which is the reply to the
        // request; the next line only checks that some sent broadcast has granted set to true.
        Enrolment.await(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(reply -> companion.packageName.equals(reply.getPackage())));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(reply -> reply.getBooleanExtra("granted", false)));

        Cursor row = app.getContentResolver().query(Uri.parse("content://com.misalia.relution.intercom/session"), null, null, null, null);
        // The first device record on the server is the one the enrolment created; it supplies the
        // expected uuid and key identifier.
        JsonObject device = server.getState().snapshot().getAsJsonArray("devices").get(0).getAsJsonObject();
        assertTrue(row.moveToFirst());
        assertEquals(server.getUrl(), row.getString(row.getColumnIndexOrThrow("serverUrl")));
        assertEquals(device.get("uuid").getAsString(), row.getString(row.getColumnIndexOrThrow("deviceUuid")));
        // The deviceTokenId column is expected to hold the record's deviceKeyIdentifier, not a
        // separate token.
        assertEquals(device.get("deviceKeyIdentifier").getAsString(), row.getString(row.getColumnIndexOrThrow("deviceTokenId")));
        // The username and password are the fixed values the enrolment is expected to have stored
        // in the session.
        assertEquals("alice", row.getString(row.getColumnIndexOrThrow("username")));
        assertEquals("alice-secret", row.getString(row.getColumnIndexOrThrow("password")));
        row.close();
    }
}
