/*
 * Drives the device's policy job end to end against a ManagementServer. Each test queues a policy
 * on the server, calls refresh on the DeviceComplianceService, and then polls the server's state
 * through Enrolment.await until the device has reported an executed version or a violation. The
 * helpers device, uuid and violation read what the server holds, suggested reads the app's Wi-Fi
 * network suggestions, and rows and text bind list adapters to read the compliance screens. enrol
 * runs before each test: it resets the static AndroidVersion flags and
 * PolicyManager.policyServices, enrols the device, and makes the app active admin and device
 * owner. The Knox tests raise the flags only after that.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.misalia.relution.R;
import com.misalia.relution.Relution;
import com.misalia.relution.model.policies.PolicyService;
import com.misalia.relution.ui.activities.ComplianceActivity;
import com.misalia.relution.ui.activities.KioskDevice;
import com.misalia.relution.ui.activities.PolicyDetailActivity;

import app.action.Identifiable;
import com.google.gson.JsonElement;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import platform.AndroidVersion;
import stubs.server.ManagementServer;

/** The policy job: the device fetches its policy, applies each configuration and reports back. */
@RunWith(RobolectricTestRunner.class)
public class PolicyManagerTest {
    /**
     * Created by enrol and stopped by stop, so each test talks to its own server.
     */
    private ManagementServer server;

    @Before
    public void enrol() throws Exception {
        AndroidVersion.knoxVersion = -1; // a device without Knox
        // These flags are static and outlive the test instance, so levels of 35 set by a Knox test
        // below would otherwise carry into the next test.
        AndroidVersion.level = AndroidVersion.apiLevel = AndroidVersion.knoxApiLevel = 0;
        PolicyManager.policyServices.clear(); // static: one app process holds one PolicyManager
        server = Enrolment.enrol();
        ComponentName admin = Relution.getAdmin().getComponentName();
        DevicePolicyManager dpm = Relution.getInstance().getSystemService(DevicePolicyManager.class);
        // Marking the admin component both active and device owner on the shadow
        // DevicePolicyManager gives each test a device-owner device before any policy is queued.
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(dpm).setDeviceOwner(admin);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The device of the stand-in, as it holds it. */
    public static JsonObject device(ManagementServer server) {
        // A new snapshot is taken on each call, so a polling lambda sees the latest state. It
        // reads the first entry of the devices array and fails if that array is missing or empty.
        return server.getState().snapshot().getAsJsonArray("devices").get(0).getAsJsonObject();
    }

    public static JsonObject queue(ManagementServer server, String details) {
        // The details text is spliced in unescaped, so it must itself be a JSON object:
        // {"androidWifis":[...]} becomes {"name":"Base","details":{"androidWifis":[...]}}. Tests
        // read uuid and the configurations' uuids from the returned object, not from the text they
        // passed.
        return server.getState().queuePolicy(null, JsonParser.parseString("{\"name\":\"Base\",\"details\":" + details + "}").getAsJsonObject());
    }

    /** The rows of the list as its adapter makes and binds them. */
    private static List<View> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        // A fresh holder is built for every position through the adapter itself rather than read
        // from the RecyclerView's children, so all items are returned whether or not the list has
        // laid them out.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void fetchedPolicyIsAppliedAndReported() {
        JsonObject policy = queue(server, "{\"androidRestriction\":{\"disableCamera\":true},"
                + "\"androidWifis\":[{\"ssid\":\"Office\",\"encryptionType\":\"WPA\",\"password\":\"secret123\"}],"
                + "\"androidVPN\":{\"alwaysOnProfileName\":\"Office VPN\",\"profiles\":[{\"profileName\":\"Office VPN\",\"vpnType\":\"PPTP\"}]},"
                + "\"androidPasscode\":{\"quality\":\"NUMERIC\",\"minLength\":4},"
                + "\"androidEShareConfiguration\":{\"deviceName\":\"Board 1\"}}");
        DeviceComplianceService compliance = Relution.getComponent().getComplianceService();
        compliance.refresh();
        // The await polls the server until it records at least one executed policy version.
        Enrolment.await(() -> device(server).getAsJsonArray("executedPolicyVersions").size() > 0);

        // The version reported is the uuid of the policy that queue returned.
        assertEquals(policy.get("uuid"), device(server).getAsJsonArray("executedPolicyVersions").get(0));
        Enrolment.await(() -> "Office".equals(suggested())); // Android's network suggestion
        // the screen lists each configuration of the policy; the Wi-Fi's row opens its details
        ComplianceActivity screen = Robolectric.buildActivity(ComplianceActivity.class).setup().get();
        // The first row of the info list shows the queued name and the version, here v1 for the
        // only queued policy.
        View info = rows(screen.findViewById(R.id.policy_info_list)).get(0);
        assertEquals("Base v1", text(info, R.id.policy_info_name) + " " + text(info, R.id.policy_info_version));
        List<String> names = new ArrayList<>();
        List<View> rows = rows(screen.findViewById(R.id.policy_list));
        // names keeps adapter order, so indexOf below maps a configuration's name back to its row.
        rows.forEach(row -> names.add(text(row, R.id.policy_name)));
        int configurations = 0;
        for (Identifiable each : compliance.getDevicePolicy().getConfigurations()) {
            // Each configuration's service must have a row; on failure the message prints all the
            // row names.
            assertTrue(names.toString(), names.contains(compliance.getPolicyService(each.getUuid()).getName()));
            configurations++;
        }
        // Five, one for each key of the queued details: restriction, Wi-Fi, VPN, passcode and
        // eShare configuration.
        assertEquals(5, configurations);
        String wifi = compliance.getPolicyService(uuid(policy, "androidWifis")).getName();
        rows.get(names.indexOf(wifi)).performClick();
        // The click starts PolicyDetailActivity with an intent that the shadow records.
        // getNextStartedActivity takes it off the list, so the next call returns the VPN's intent.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        PolicyDetailActivity details = Robolectric.buildActivity(PolicyDetailActivity.class, opened).setup().get();
        assertEquals(wifi, details.getTitle().toString());
        List<String> settings = new ArrayList<>();
        rows(details.findViewById(R.id.policy_violations)).forEach(row -> settings.add(text(row, R.id.property_name) + " " + text(row, R.id.property_value)));
        assertTrue(settings.toString(), settings.toString().contains("Office"));
        // without Knox the VPN's details show its profile as not supported
        String vpn = compliance.getPolicyService(uuid(policy, "androidVPN")).getName();
        rows.get(names.indexOf(vpn)).performClick();
        details = Robolectric.buildActivity(PolicyDetailActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        TextView profile = rows(details.findViewById(R.id.policy_violations)).get(0).findViewById(R.id.property_value);
        // The first violation row of the VPN names the profile as "VPN profile <name> (<type>)".
        assertEquals("VPN profile Office VPN (PPTP)", profile.getText().toString());
        assertFalse(profile.isEnabled());
    }

    @Test
    public void aNewVersionOfAConfigurationIsApplied() {
        // The configuration gets a fixed uuid, wifi-1, so the second policy carries a new version
        // of the same configuration rather than a second one.
        queue(server, "{\"androidWifis\":[{\"uuid\":\"wifi-1\",\"ssid\":\"Office\",\"encryptionType\":\"WPA\",\"password\":\"secret123\"}]}");
        DeviceComplianceService compliance = Relution.getComponent().getComplianceService();
        compliance.refresh();
        Enrolment.await(() -> "Office".equals(suggested()));

        // Same uuid, new SSID. suggested answers only when the app holds exactly one suggestion,
        // so if the old network were kept beside the new one the await would never see Office 2.
        queue(server, "{\"androidWifis\":[{\"uuid\":\"wifi-1\",\"ssid\":\"Office 2\",\"encryptionType\":\"WPA\",\"password\":\"secret123\"}]}");
        compliance.refresh();
        Enrolment.await(() -> "Office 2".equals(suggested()));
    }

    /** The SSID of the app's one Wi-Fi network suggestion, or null. */
    private static String suggested() {
        List<WifiNetworkSuggestion> suggestions = Relution.getInstance().getSystemService(WifiManager.class).getNetworkSuggestions();
        return suggestions.size() == 1 ? suggestions.get(0).getSsid() : null;
    }

    /** The violation of the configuration as the stand-in holds it, as "STATUS description", or null. */
    private String violation(JsonObject policy, String configuration) {
        String uuid = uuid(policy, configuration);
        // This broadcast, limited to the app's own package, goes out on every call before the
        // server's violations are read, so a poll through await sends it again each time.
        Relution.getInstance().sendBroadcast(new Intent("com.misalia.relution.services.Timer.ACTION_SEND_VIOLATIONS").setPackage(Relution.getInstance().getPackageName()));
        for (JsonElement each : device(server).getAsJsonArray("violations")) {
            JsonObject violation = each.getAsJsonObject();
            // The first violation whose payloadUuid matches the configuration wins; the result
            // reads, for example, "NOTICE" followed by the description.
            if (uuid.equals(violation.get("payloadUuid").getAsString())) {
                return violation.get("status").getAsString() + " " + violation.get("description").getAsString();
            }
        }
        // Callers wrap the result in String.valueOf, turning this null into "null" so that matches
        // and startsWith can run while nothing is reported yet.
        return null;
    }

    /** The uuid of the policy's (first) configuration of that kind. */
    private static String uuid(JsonObject policy, String configuration) {
        JsonElement details = policy.getAsJsonObject("details").get(configuration);
        // A configuration kind is either an array, such as androidWifis, whose first element is
        // taken, or a single object, such as androidVPN. Either way the uuid is read from that
        // object, and a missing uuid throws.
        return (details.isJsonArray() ? details.getAsJsonArray().get(0) : details).getAsJsonObject().get("uuid").getAsString();
    }

    @Test
    public void refusedConfigurationIsReported() {
        // Wi-Fi through Android's network suggestions, which take no WEP network
        JsonObject policy = queue(server, "{\"androidWifis\":[{\"ssid\":\"Old\",\"encryptionType\":\"WEP\",\"password\":\"12345\"}]}");
        Relution.getComponent().getComplianceService().refresh();
        Enrolment.await(() -> String.valueOf(violation(policy, "androidWifis")).matches("NOTICE .*WEP.*"));
        // The policy still counts as executed although one of its configurations was refused.
        assertEquals(policy.get("uuid"), device(server).getAsJsonArray("executedPolicyVersions").get(0));
    }

    /** Knox takes no policy call of an app whose Knox licence is not activated: the device reports what stays undone. */
    @Test
    public void aKnoxDeviceWithoutTheLicenceReportsTheRefusedConfigurations() {
        // The chained assignment sets knoxVersion, level and apiLevel to 35, while knoxApiLevel
        // keeps the 0 from enrol, unlike the certificate test below, which raises all four.
        AndroidVersion.knoxVersion = AndroidVersion.level = AndroidVersion.apiLevel = 35;
        shadowOf(Relution.getInstance()).grantPermissions("com.samsung.android.knox.permission.KNOX_KIOSK_MODE");
        JsonObject policy = queue(server, "{\"androidRestriction\":{\"disableCamera\":true},"
                + "\"androidWifis\":[{\"ssid\":\"Office\",\"encryptionType\":\"WPA\",\"password\":\"secret123\"}],"
                + "\"androidVPN\":{\"alwaysOnProfileName\":\"Office VPN\",\"profiles\":[{\"profileName\":\"Office VPN\",\"vpnType\":\"PPTP\"}]},"
                + "\"androidKioskMode\":{\"enableKioskMode\":true,\"enabledApps\":[\"org.example.notes\"]}}");
        Relution.getComponent().getComplianceService().refresh();
        // the Wi-Fi names the refusal; the others stay disabled
        Enrolment.await(() -> String.valueOf(violation(policy, "androidWifis")).matches("NOTICE .*Knox licence.*")
                && Arrays.asList("androidRestriction", "androidVPN", "androidKioskMode").stream()
                        .allMatch(each -> "RESOLVED The policy has been disabled.".equals(violation(policy, each))));
        assertEquals(policy.get("uuid"), device(server).getAsJsonArray("executedPolicyVersions").get(0));
        // The kiosk configuration asked for kiosk mode, yet the device must not be in it.
        assertFalse(KioskDevice.isKioskOn());
    }

    /** A certificate policy is named after its certificate. */
    @Test
    public void aCertificateConfigurationIsNamedAfterItsCertificate() {
        JsonObject policy = queue(server, "{\"androidCertificates\":[{\"certificate\":{\"name\":\"Office CA\"}}]}");
        DeviceComplianceService compliance = Relution.getComponent().getComplianceService();
        compliance.refresh();
        Enrolment.await(() -> device(server).getAsJsonArray("executedPolicyVersions").size() > 0);
        assertEquals("Certificate Office CA", compliance.getPolicyService(uuid(policy, "androidCertificates")).getName());
    }

    /** On a platform-signed Knox device, a certificate whose file could not be downloaded is loaded again, as its violation says. */
    @Test
    public void aCertificateThatCouldNotBeLoadedIsLoadedAgain() throws Exception {
        AndroidVersion.knoxVersion = AndroidVersion.level = AndroidVersion.apiLevel = AndroidVersion.knoxApiLevel = 35;
        Signature platform = new Signature("0a0b0c");
        // The app's own package and a package named android are given the same signature, which is
        // what makes the device count as platform-signed for this test.
        shadowOf(Relution.getInstance().getPackageManager()).getInternalMutablePackageInfo(Relution.getInstance().getPackageName()).signatures = new Signature[]{platform};
        PackageInfo android = new PackageInfo();
        android.packageName = "android";
        android.signatures = new Signature[]{platform};
        shadowOf(Relution.getInstance().getPackageManager()).installPackage(android);
        shadowOf(Relution.getInstance().getSystemService(DevicePolicyManager.class)).setActivePasswordSufficient(true);
        // The file link points at a path on the server; the first await below expects the download
        // from it to end in a NOTICE.
        JsonObject policy = queue(server, "{\"androidCertificates\":[{\"certificate\":{\"uuid\":\"c-1\",\"name\":\"Office CA\","
                + "\"file\":{\"link\":\"/api/v1/system/files/c-1/content\"}}}]}");
        DeviceComplianceService compliance = Relution.getComponent().getComplianceService();
        compliance.refresh();
        Enrolment.await(() -> String.valueOf(violation(policy, "androidCertificates")).startsWith("NOTICE Download of certificate"));
        shadowOf(Looper.getMainLooper()).idle(); // the violations sent so far are queued
        AtomicBoolean drained = new AtomicBoolean(); // the tasks queued so far have ended
        Relution.getInstance().getTaskQueue().enqueue(() -> drained.set(true));
        Enrolment.await(drained::get);

        PolicyService service = compliance.getPolicyService(uuid(policy, "androidCertificates"));
        assertEquals("NOTICE", service.checkCompliance());
        // the load reports on the main looper, which is not run here: an install started again stays pending
        long end = System.currentTimeMillis() + 5_000L;
        // This is a wall-clock loop of at most five seconds in 20 ms steps, because the status
        // turns PENDING without the main looper being run. A timeout falls through to the
        // assertion below and fails there.
        while (!"PENDING".equals(service.checkCompliance()) && System.currentTimeMillis() < end) {
            Thread.sleep(20L);
        }
        assertEquals("PENDING", service.checkCompliance());
        // The main looper is idled only after the assertion, so the posted load report runs before
        // the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
