/*
 * Tests the app detail screen against an enrolled ManagementServer. Apps and files are posted
 * through the admin-route helper of AppListActivityTest, and each app record is derived from its
 * APP JSON by string replacement. The install helper posts the app with a file object, allows
 * package installs, opens version v-1 and clicks the action button, which must read Install. The
 * two install tests then inspect the installer sessions or the latest toast. The third test checks
 * the version pager, its page titles and the description screen reached from the first page.
 */
package com.misalia.relution.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.misalia.relution.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.device.Enrolment;
import stubs.server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class AppDetailActivityTest {

    @Test
    public void showsTheVersionAndInstallsItsFileFromTheServer() throws Exception {
        ManagementServer server = Enrolment.enrol();
        // The file route answers with the stored file record as JSON. Its text is spliced into the
        // app JSON as the version's file object.
        String file = AppListActivityTest.post(server, "/admin/files?name=notes.apk&package=org.example.notes", "APK".getBytes()).toString();
        PackageInstaller installer = install(server, file);
        // Any session in the package installer shows that the click led to an install. The first
        // session must belong to the package given when the file was posted.
        Enrolment.await(() -> !installer.getAllSessions().isEmpty());
        assertEquals("org.example.notes", installer.getAllSessions().get(0).getAppPackageName());
    }

    @Test
    public void aFailedDownloadIsReportedAndNotInstalled() throws Exception {
        ManagementServer server = Enrolment.enrol();
        // A file record whose uuid no file was posted under. Its content link therefore has
        // nothing behind it on the server.
        PackageInstaller installer = install(server, "{\"uuid\":\"gone\",\"name\":\"notes.apk\",\"link\":\"/api/v1/system/files/gone/content\"}");
        Enrolment.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // Expects the install-failed string formatted with the app's English name, Notes. It also
        // expects the installer to have opened no session.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.message_install_failed, "Notes"), ShadowToast.getTextOfLatestToast());
        assertTrue(installer.getAllSessions().isEmpty());
    }

    @Test
    public void opensEachVersionAndTheDescription() throws Exception {
        ManagementServer server = Enrolment.enrol();
        // The matched text is the end of APP: it closes the first version's name and the versions
        // array. The replacement adds an English description to v-1 and appends a second version
        // v-2 with versionName 1.1 in REVIEW before closing the array again.
        AppListActivityTest.post(server, "/admin/apps", AppListActivityTest.APP.replace("\"}}]}", "\"},\"description\":{\"en\":\"Takes notes.\"}},"
                + "{\"uuid\":\"v-2\",\"appUuid\":\"app-1\",\"releaseStatus\":\"REVIEW\",\"versionName\":\"1.1\",\"versionCode\":2,"
                + "\"platforms\":[\"ANDROID\"],\"name\":{\"en\":\"Notes\"}}]}").getBytes());
        Intent intent = new Intent().putExtra("com.misalia.relution.constants.EXTRA_VERSION_UUID", "v-1");
        AppDetailActivity activity = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
        View screen = activity.getWindow().getDecorView();
        // The pager's first page shows v-1, the version named by the intent extra.
        Enrolment.await(() -> AppListActivityTest.hasText(screen, "Version 1.0 (RELEASE)"));
        activity.findViewById(R.id.app_version_description).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AppDescriptionActivity description = Robolectric.buildActivity(AppDescriptionActivity.class, opened).setup().get();
        assertEquals("Takes notes.", ((TextView) description.findViewById(R.id.content)).getText().toString());
        ViewPager pager = activity.findViewById(R.id.app_detail_pager);
        // Page titles join versionName and releaseStatus with a middle dot. Index 1 is the
        // appended v-2, giving 1.1 · REVIEW.
        assertEquals("1.1 · REVIEW", pager.getAdapter().getPageTitle(1).toString());
        pager.setCurrentItem(1);
        Enrolment.await(() -> AppListActivityTest.hasText(screen, "Version 1.1 (REVIEW)"));
    }

    /** Queues the app with the file, opens its details and taps the install action. */
    private static PackageInstaller install(ManagementServer server, String file) throws Exception {
        // Inserts the file object straight after versionCode 1 of version v-1. The file argument
        // must therefore be a complete JSON object.
        AppListActivityTest.post(server, "/admin/apps", AppListActivityTest.APP.replace("\"versionCode\":1,", "\"versionCode\":1,\"file\":" + file + ",").getBytes());
        // Lets the package manager report that this app may request package installs, so the click
        // can reach the installer.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        Intent intent = new Intent().putExtra("com.misalia.relution.constants.EXTRA_VERSION_UUID", "v-1");
        AppDetailActivity activity = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
        Enrolment.await(() -> AppListActivityTest.hasText(activity.getWindow().getDecorView(), "Version 1.0 (RELEASE)"));
        Button action = activity.findViewById(R.id.app_version_action);
        assertEquals("Install", action.getText().toString());
        action.performClick();
        return activity.getPackageManager().getPackageInstaller();
    }
}
