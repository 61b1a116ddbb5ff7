/*
 * Enrols a device as device owner, installs a package the app-control policy lists and leaves out
 * one it requires, then follows the resulting violation to the server, the dashboard, the
 * notification and the app lists screen. Polling relies on Enrolment.await running the main looper
 * and on timers() firing the send jobs on every poll. The second test removes both causes and
 * waits for the server's violation to turn RESOLVED.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.service.notification.StatusBarNotification;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.misalia.relution.R;
import com.misalia.relution.Relution;
import com.misalia.relution.ui.activities.AppComplianceActivity;
import com.misalia.relution.ui.activities.DashboardActivity;
import com.misalia.relution.ui.activities.KioskDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import app.display.ViolationIcons;
import platform.AndroidVersion;
import stubs.server.ManagementServer;

/** The compliance job: an app-compliance policy that the device breaks, its violation and history on the server, the screens that show it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceComplianceTest {
    private ManagementServer server;
    /**
     * The uuid the server gave the queued policy; it matches the violation's payloadUuid and the
     * notification's tag.
     */
    private String policyUuid;

    @Before
    public void enrol() throws Exception {
        AndroidVersion.knoxVersion = -1;
        PolicyManager.policyServices.clear(); // static: one app process holds one PolicyManager
        server = Enrolment.enrol();
        ComponentName admin = Relution.getAdmin().getComponentName();
        DevicePolicyManager dpm = Relution.getInstance().getSystemService(DevicePolicyManager.class);
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(dpm).setDeviceOwner(admin);
        ShadowSettings.setCanDrawOverlays(true);
        // com.example.games is installed before the policy arrives and com.example.mail is not, so
        // the device breaks the policy on both counts.
        install("com.example.games");
        JsonObject policy = PolicyManagerTest.queue(server, "{\"androidApplicationControl\":{\"isBlacklist\":true,"
                + "\"whitelistedApps\":[{\"packageName\":\"com.example.games\",\"disableApp\":false}],"
                + "\"requiredApps\":[{\"packageName\":\"com.example.mail\",\"appUuid\":\"app-1\"}]}}");
        policyUuid = policy.getAsJsonObject("details").getAsJsonObject("androidApplicationControl").get("uuid").getAsString();
        // Asks the compliance service to evaluate the queued policy.
        Relution.getComponent().getComplianceService().refresh();
    }

    @After
    public void stop() {
        server.stop();
    }

    public static void install(String packageName) {
        // Robolectric's shadow package manager records the package as installed; only its name is
        // set.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(Relution.getInstance().getPackageManager()).installPackage(info);
    }

    /** The app-compliance violation of the policy as the stand-in holds it, or null. */
    private JsonObject violation() {
        // Returns null until the server lists a violation for this policy, which keeps await
        // polling.
        for (JsonElement each : PolicyManagerTest.device(server).getAsJsonArray("violations")) {
            if (policyUuid.equals(each.getAsJsonObject().get("payloadUuid").getAsString())) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    /** What the timers do: send the violations and the compliance history. */
    private boolean timers() {
        for (String timer : new String[]{"SEND_VIOLATIONS", "SEND_COMPLIANCE_HISTORY"}) {
            // Each action is the Timer prefix plus the name, such as
            // ...Timer.ACTION_SEND_VIOLATIONS, limited to this app's package.
            Relution.getInstance().sendBroadcast(new Intent("com.misalia.relution.services.Timer.ACTION_" + timer).setPackage(Relution.getInstance().getPackageName()));
        }
        // Always false, so "!timers() && ..." sends both broadcasts on each poll without changing
        // the condition.
        return false;
    }

    @Test
    public void violationAndHistoryReachServer() {
        Enrolment.await(() -> !timers() && violation() != null && "PENDING".equals(violation().get("status").getAsString()));
        String details = violation().toString();
        // The details serve as the assertion message and must name both the listed and the
        // required package.
        assertTrue(details, details.contains("com.example.games") && details.contains("com.example.mail"));
        assertFalse(PolicyManagerTest.device(server).getAsJsonArray("complianceHistories").isEmpty());
        // the dashboard's first row names the state; the violation's notification opens the app lists
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        RecyclerView rows = dashboard.findViewById(R.id.refresh_list_recycler);
        Enrolment.await(() -> rows.getChildCount() > 0);
        String state = Relution.getComponent().getComplianceService().checkCompliance().getStatus();
        // The first row's value must be the icon text for the status the compliance service now
        // reports.
        assertEquals(ViolationIcons.forStatus(state), ((TextView) rows.getChildAt(0).findViewById(R.id.property_value)).getText().toString());
        Intent opened = null;
        for (StatusBarNotification shown : Relution.getInstance().getSystemService(NotificationManager.class).getActiveNotifications()) {
            // Picks the notification tagged with the policy uuid; if several match the last one
            // wins, and if none match opened stays null.
            opened = policyUuid.equals(shown.getTag()) ? shadowOf(shown.getNotification().contentIntent).getSavedIntent() : opened;
        }
        AppComplianceActivity lists = Robolectric.buildActivity(AppComplianceActivity.class, opened).setup().get();
        TabLayout tabs = lists.findViewById(R.id.app_compliance_tabs);
        // Waits until both tabs exist and a row shows the listed package before reading the tab
        // titles.
        Enrolment.await(() -> tabs.getTabCount() == 2 && KioskDevice.labels(lists).contains("com.example.games"));
        assertEquals("Apps to remove, Required apps", tabs.getTabAt(0).getText() + ", " + tabs.getTabAt(1).getText());
    }

    @Test
    public void complianceReturnsWhenCauseGoes() {
        Enrolment.await(() -> !timers() && violation() != null && "PENDING".equals(violation().get("status").getAsString()));
        install("com.example.mail");
        // Removes both causes: the required app now exists and the listed one is gone.
        shadowOf(Relution.getInstance().getPackageManager()).deletePackage("com.example.games");
        for (String each : new String[]{"ADDED:com.example.mail", "REMOVED:com.example.games"}) {
            String[] event = each.split(":");
            // Each entry splits at the colon into action suffix and package, giving
            // android.intent.action.PACKAGE_ADDED with data package:com.example.mail.
            Relution.getInstance().sendBroadcast(new Intent("android.intent.action.PACKAGE_" + event[0], Uri.parse("package:" + event[1])));
        }
        // Same polling as before, now waiting for the server's status to move from PENDING to
        // RESOLVED.
        Enrolment.await(() -> !timers() && violation() != null && "RESOLVED".equals(violation().get("status").getAsString()));
    }
}
