/*
 * Two migration tests on an enrolled device. The first builds the migration intent as the other
 * app's MIGRATE action would and clears this app's credentials. It then moves MigrationActivity to
 * its last page, runs the MigrationService it requests, and waits for the completed text. The
 * device uuid, server URL and authentication must then be restored. The second installs a target
 * package, queues a MIGRATE action on the server, and checks that the resulting notification opens
 * MigrationActivity. Each test stops its server in finally, so a failed assertion does not leave
 * it running.
 */
package com.misalia.relution.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.device.Enrolment;
import app.session.SessionHolder;

import auth.CredentialHolder;

import com.google.gson.JsonParser;
import com.misalia.relution.R;
import com.misalia.relution.Relution;
import com.misalia.relution.model.actions.MigrateAction;
import com.misalia.relution.model.entities.MigrationInfo;
import com.misalia.relution.services.MigrationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import stubs.server.ManagementServer;

/**
 * A migration started by the other app's intent takes over its session, signs in again on the
 * server, checks in there, and reports the migration completed.
 */
@RunWith(RobolectricTestRunner.class)
public class MigrationActivityTest {

    @Test
    public void migrationByIntentSignsInAgainAndCompletes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ManagementServer server = Enrolment.enrol();
        try {
            // the intent the other app's MIGRATE action builds from its session; then this app forgets its own
            SessionHolder sessions = Relution.getComponent().getSessionHolder();
            // The device uuid is saved before the credentials are cleared, so the end can check
            // that the migration restored the same device.
            String device = sessions.getCredentials().getDeviceUuid();
            MigrateAction.Arguments arguments = new MigrateAction.Arguments();
            arguments.fromPackageName = "com.example.mdm";
            arguments.toPackageName = app.getPackageName();
            Intent intent = new Intent("com.misalia.relution.MIGRATION").setClassName(app, MigrationActivity.class.getName());
            // Order matters here: the migration info is taken from the session while its
            // credentials are still set, and the next line clears them.
            MigrationInfo.from(arguments, sessions, new CredentialHolder(app)).addTo(intent);
            sessions.getCredentials().clear();
            // The permissions are granted before setup, so the screen finds them already held when
            // it starts.
            shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);

            ActivityController<MigrationActivity> controller = Robolectric.buildActivity(MigrationActivity.class, intent).setup();
            MigrationActivity activity = controller.get();
            ViewPager pager = activity.findViewById(R.id.migration_pager);
            // Moving to the last page is what the wait below expects to produce a service start.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            Enrolment.await(() -> shadowOf(app).peekNextStartedService() != null);
            // Robolectric only records startService. The service is therefore built from the
            // recorded intent, and onStartCommand runs with flags 0 and start id 1.
            ServiceController<MigrationService> service = Robolectric.buildService(MigrationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

            TextView result = activity.findViewById(R.id.migration_result);
            // Completion is read from the result text the activity shows.
            Enrolment.await(() -> activity.getString(R.string.migration_completed).equals(result.getText().toString()));
            assertEquals(device, sessions.getCredentials().getDeviceUuid());
            assertEquals(server.getUrl(), sessions.getCredentials().getServerUrl());
            assertTrue(sessions.getCredentials().isAuthenticated());
            // Pausing the activity and destroying the service end what the test started by hand.
            controller.pause();
            service.destroy();
        } finally {
            server.stop();
        }
    }

    /** The MIGRATE action to an installed app shows the notification that opens the migration there. */
    @Test
    public void theMigrateActionShowsTheNotificationThatOpensTheMigration() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ManagementServer server = Enrolment.enrol();
        try {
            PackageInfo target = new PackageInfo();
            target.packageName = "com.example.mdm";
            target.applicationInfo = new ApplicationInfo();
            // This label is the name the notification title must show for the target.
            target.applicationInfo.nonLocalizedLabel = "Example MDM";
            shadowOf(app.getPackageManager()).installPackage(target);
            // Single quotes are accepted because Gson's JsonParser.parseString parses leniently.
            server.getState().queueAction(null, JsonParser.parseString("{'type':'MIGRATE','details':{'from':'"
                    + app.getPackageName() + "','to':'com.example.mdm'}}").getAsJsonObject());
            // Action processing is triggered only after the enrolled session is logged in.
            Enrolment.await(() -> Relution.getComponent().getSessionHolder().getSession().isLoggedIn());
            app.sendBroadcast(new Intent("com.misalia.relution.services.Timer.ACTION_PROCESS_ACTIONS").setPackage(app.getPackageName()));
            ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
            // The notification is looked up by the target package as tag and by
            // migration_notification as id.
            Enrolment.await(() -> notifications.getNotification("com.example.mdm", R.id.migration_notification) != null);
            Notification shown = notifications.getNotification("com.example.mdm", R.id.migration_notification);
            // Title and text are joined with ": " and checked in one assertion. The title carries
            // the target's label.
            assertEquals("Move to Example MDM: Tap to open the migration.", shadowOf(shown).getContentTitle() + ": " + shadowOf(shown).getContentText());
            assertEquals(MigrationActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }
}
