/*
 * Checks what disabling the device administrator does on an enrolled device when the server
 * settings ask for withdrawal. Both tests enrol against a server started with
 * withdrawDeviceIfNoncompliant switched to true, then call the receiver's onReceive directly with
 * the disabled action. The first waits for the server to mark the device WITHDRAWN. The second
 * waits until the local credentials no longer count as enrolled, then reads the enrollment history
 * table.
 */
package com.misalia.relution.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.admin.DeviceAdminReceiver;
import android.content.Intent;
import android.database.Cursor;

import app.device.Enrolment;

import com.misalia.relution.Relution;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ManagementServer;
import stubs.server.ServerSettings;

import java.nio.file.Files;
import java.nio.file.Paths;

/** The device administrator of an enrolled device. */
@RunWith(RobolectricTestRunner.class)
public class MdmDeviceAdminReceiverTest {

    private ManagementServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void disablingTheAdministratorWithdrawsTheDeviceWhenTheServerAsksSo() throws Exception {
        // Edits the text of the default settings file; the replacement only matches that exact
        // spelling, with one space after the colon.
        String settings = new String(Files.readAllBytes(Paths.get(ServerSettings.DEFAULT_FILE)))
                .replace("\"withdrawDeviceIfNoncompliant\": false", "\"withdrawDeviceIfNoncompliant\": true");
        server = Enrolment.enrol(ManagementServer.start(ServerSettings.parse(settings), 0));

        new MdmDeviceAdminReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED));

        Enrolment.await(() -> "WITHDRAWN".equals(server.getState().snapshot().getAsJsonArray("devices").get(0).getAsJsonObject().get("status").getAsString()));
    }

    @Test
    public void theWithdrawIsRecordedWithTheEnrolmentItEnds() throws Exception {
        String settings = new String(Files.readAllBytes(Paths.get(ServerSettings.DEFAULT_FILE)))
                .replace("\"withdrawDeviceIfNoncompliant\": false", "\"withdrawDeviceIfNoncompliant\": true");
        server = Enrolment.enrol(ManagementServer.start(ServerSettings.parse(settings), 0));
        // Read before the receiver runs, because afterwards the credentials are no longer
        // enrolled, and this id is what the history row must hold.
        String enrollment = Relution.getComponent().getSessionHolder().getCredentials().getEnrollmentId();

        new MdmDeviceAdminReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED));

        Enrolment.await(() -> !Relution.getComponent().getSessionHolder().getCredentials().isEnrolled());
        // Raw SQL through the database's open helper; only the first row of EnrollmentHistory is
        // checked.
        try (Cursor history = Relution.getComponent().appDatabase().getOpenHelper().getReadableDatabase()
                .query("SELECT \"EnrollmentId\" FROM \"EnrollmentHistory\"")) {
            assertTrue(history.moveToFirst());
            assertEquals(enrollment, history.getString(0));
        }
    }
}
