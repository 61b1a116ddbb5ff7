/*
 * Enrols a device, serves an APK for a required app that is missing, and queues a policy marking
 * that app for auto-deployment. As device owner the app hands the APK to the package installer;
 * without it a notification offers the install, and its intent points at a content URI that serves
 * the file. requireMail holds the shared setup, and the @After method stops the server it started.
 */
package app.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.provider.OpenableColumns;

import app.device.Enrolment;
import app.device.PolicyManagerTest;

import com.misalia.relution.Relution;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import platform.AndroidVersion;
import stubs.server.ManagementServer;

/** Auto-deployment: a required app that is missing is fetched from the server and installed, or offered for install. */
@RunWith(RobolectricTestRunner.class)
public class AutoDeploymentManagerTest {
    /**
     * Set by requireMail, so each test must call it before stop() runs.
     */
    private ManagementServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void missingRequiredAppIsDeployed() throws Exception {
        // Device owner here, the case where the install happens without asking.
        requireMail(true);
        // the app's file is fetched from the server and handed to the package installer
        Enrolment.await(() -> !Relution.getInstance().getPackageManager().getPackageInstaller().getAllSessions().isEmpty());
        assertTrue(Relution.getComponent().managedAppDao().findByPackageName("com.example.mail").isAutoDeployed());
    }

    @Test
    public void withoutSilentInstallTheNotificationOpensTheFileThroughTheAppsProvider() throws Exception {
        requireMail(false);
        NotificationManager notifications = Relution.getInstance().getSystemService(NotificationManager.class);
        Enrolment.await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        // Unwraps the notification's content PendingIntent to the Intent it was built from.
        Intent install = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals("content", install.getData().getScheme());
        // the installer is let in to the app's file, which the provider serves
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The SIZE column read through the resolver must equal the byte length of the bundled
        // mail.apk, showing the provider serves that file.
        try (Cursor file = Relution.getInstance().getContentResolver().query(install.getData(), null, null, null, null)) {
            file.moveToFirst();
            assertEquals(getClass().getResourceAsStream("mail.apk").readAllBytes().length, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    private void requireMail(boolean deviceOwner) throws Exception {
        // Sets the static knoxVersion to -1 before enrolment, as the compliance test does.
        AndroidVersion.knoxVersion = -1;
        app.device.PolicyManager.policyServices.clear(); // static: one app process holds one PolicyManager
        server = Enrolment.enrol();
        ComponentName admin = Relution.getAdmin().getComponentName();
        DevicePolicyManager dpm = Relution.getInstance().getSystemService(DevicePolicyManager.class);
        shadowOf(dpm).setActiveAdmin(admin);
        // The only difference between the two tests: device owner, or just active admin.
        if (deviceOwner) {
            shadowOf(dpm).setDeviceOwner(admin);
        }
        ShadowSettings.setCanDrawOverlays(true);
        // Registers the APK bytes on the server under the package name the policy requires.
        server.getState().addFile("mail.apk", "com.example.mail", "application/vnd.android.package-archive", getClass().getResourceAsStream("mail.apk").readAllBytes());
        // The required app has autoDeploy set and appUuid "app-1"; the refresh below then
        // evaluates this queued policy.
        PolicyManagerTest.queue(server, "{\"androidApplicationControl\":{\"isBlacklist\":true,"
                + "\"requiredApps\":[{\"packageName\":\"com.example.mail\",\"appUuid\":\"app-1\",\"autoDeploy\":true,\"displayName\":\"Mail\"}]}}");
        Relution.getComponent().getComplianceService().refresh();
    }
}
