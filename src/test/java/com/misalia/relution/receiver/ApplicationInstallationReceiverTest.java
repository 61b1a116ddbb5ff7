/*
 * Sends two package-related broadcasts to the running app and waits for their effects. The removal
 * of a package that has a saved managed-app record should delete that record. The self-uninstall
 * timer action should deactivate the device administrator and start an ACTION_DELETE activity for
 * the app's own package.
 */
package com.misalia.relution.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import app.device.Enrolment;

import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.mdm.ManagedApp;

import dao.ManagedAppDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The package broadcasts, which the app registers for when it starts. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationInstallationReceiverTest {

    @Test
    public void anUninstalledManagedAppLosesItsRecord() {
        Application app = RuntimeEnvironment.getApplication();
        ManagedAppDao managedApps = Relution.getComponent().managedAppDao();
        // Saved first so the removal broadcast has a record to delete; the wait ends once lookup
        // by package name returns null.
        managedApps.save(new ManagedApp("org.example.notes"));

        // There is no setPackage here, so this is an implicit broadcast that reaches the receivers
        // the app registered at runtime.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.notes")));

        Enrolment.await(() -> managedApps.findByPackageName("org.example.notes") == null);
    }

    @Test
    public void theSelfUninstallTimerRemovesTheAdministratorAndAsksToUninstallTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName admin = Relution.getAdmin().getComponentName();
        DevicePolicyManager devicePolicy = app.getSystemService(DevicePolicyManager.class);
        // The admin is made active first, otherwise the final isAdminActive check would hold
        // without the receiver doing anything.
        shadowOf(devicePolicy).setActiveAdmin(admin);

        app.sendBroadcast(new Intent("com.misalia.relution.services.Timer.ACTION_UNINSTALL_RELUTION").setPackage(app.getPackageName()));

        // Peeking leaves the intent queued, so getNextStartedActivity below takes the same intent.
        Enrolment.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + app.getPackageName(), uninstall.getDataString());
        assertFalse(devicePolicy.isAdminActive(admin));
    }
}
