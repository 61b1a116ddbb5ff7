package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.misalia.relution.R;
import com.misalia.relution.Relution;
import com.misalia.relution.ui.activities.ComplianceActivity;
import com.misalia.relution.ui.activities.PolicyDetailActivity;

import app.action.Identifiable;
import com.google.gson.JsonElement;

import androidx.recyclerview.widget.RecyclerView;
import com.samsung.android.knox.EnterpriseDeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import platform.AndroidVersion;
import stubs.server.ManagementServer;

/** The policy job: the device fetches its policy, applies each configuration and reports back. */
@RunWith(RobolectricTestRunner.class)
public class PolicyManagerTest {
    private ManagementServer server;

    @Before
    public void enrol() throws Exception {
        AndroidVersion.knoxVersion = AndroidVersion.level = AndroidVersion.apiLevel = 35; // a Knox device
        PolicyManager.policyServices.clear(); // static: one app process holds one PolicyManager
        server = Enrolment.enrol();
        ComponentName admin = Relution.getAdmin().getComponentName();
        DevicePolicyManager dpm = Relution.getInstance().getSystemService(DevicePolicyManager.class);
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(dpm).setDeviceOwner(admin);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The device of the stand-in, as it holds it. */
    public static JsonObject device(ManagementServer server) {
        return server.getState().snapshot().getAsJsonArray("devices").get(0).getAsJsonObject();
    }

    public static JsonObject queue(ManagementServer server, String details) {
        return server.getState().queuePolicy(null, JsonParser.parseString("{\"name\":\"Base\",\"details\":" + details + "}").getAsJsonObject());
    }

    /** The rows of the list as its adapter makes and binds them. */
    private static List<View> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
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
                + "\"androidPasscode\":{\"quality\":\"NUMERIC\",\"minLength\":4}}");
        DeviceComplianceService compliance = Relution.getComponent().getComplianceService();
        compliance.refresh();
        Enrolment.await(() -> device(server).getAsJsonArray("executedPolicyVersions").size() > 0);

        assertEquals(policy.get("uuid"), device(server).getAsJsonArray("executedPolicyVersions").get(0));
        EnterpriseDeviceManager knox = Relution.getEnterpriseDeviceManager();
        Enrolment.await(() -> !knox.getRestrictionPolicy().isCameraEnabled(false) && knox.getWifiPolicy().getWifiProfile("Office") != null
                && "Office VPN".equals(knox.getVpnPolicy().getAlwaysOnProfile()));
        // the screen lists each configuration of the policy; the VPN's row opens its details
        ComplianceActivity screen = Robolectric.buildActivity(ComplianceActivity.class).setup().get();
        View info = rows(screen.findViewById(R.id.policy_info_list)).get(0);
        assertEquals("Base v1", text(info, R.id.policy_info_name) + " " + text(info, R.id.policy_info_version));
        List<String> names = new ArrayList<>();
        List<View> rows = rows(screen.findViewById(R.id.policy_list));
        rows.forEach(row -> names.add(text(row, R.id.policy_name)));
        int configurations = 0;
        for (Identifiable each : compliance.getDevicePolicy().getConfigurations()) {
            assertTrue(names.toString(), names.contains(compliance.getPolicyService(each.getUuid()).getName()));
            configurations++;
        }
        assertEquals(4, configurations);
        String vpn = compliance.getPolicyService(policy.getAsJsonObject("details").getAsJsonObject("androidVPN").get("uuid").getAsString()).getName();
        rows.get(names.indexOf(vpn)).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        PolicyDetailActivity details = Robolectric.buildActivity(PolicyDetailActivity.class, opened).setup().get();
        assertEquals(vpn, details.getTitle().toString());
        List<String> settings = new ArrayList<>();
        rows(details.findViewById(R.id.policy_violations)).forEach(row -> settings.add(text(row, R.id.property_value)));
        assertTrue(settings.toString(), settings.toString().contains("Office VPN"));
    }

    @Test
    public void refusedConfigurationIsReported() {
        AndroidVersion.knoxVersion = -1; // Wi-Fi through Android's network suggestions, which take no WEP network
        JsonObject policy = queue(server, "{\"androidWifis\":[{\"ssid\":\"Old\",\"encryptionType\":\"WEP\",\"password\":\"12345\"}]}");
        String wifi = policy.getAsJsonObject("details").getAsJsonArray("androidWifis").get(0).getAsJsonObject().get("uuid").getAsString();
        Relution.getComponent().getComplianceService().refresh();
        Enrolment.await(() -> {
            Relution.getInstance().sendBroadcast(new Intent("com.misalia.relution.services.Timer.ACTION_SEND_VIOLATIONS").setPackage(Relution.getInstance().getPackageName()));
            for (JsonElement each : device(server).getAsJsonArray("violations")) {
                JsonObject violation = each.getAsJsonObject();
                if (wifi.equals(violation.get("payloadUuid").getAsString()) && "NOTICE".equals(violation.get("status").getAsString())) {
                    return violation.toString().contains("WEP");
                }
            }
            return false;
        });
        assertEquals(policy.get("uuid"), device(server).getAsJsonArray("executedPolicyVersions").get(0));
    }

    @Test
    public void configurationLeftOutOfNewVersionIsDisabled() {
        queue(server, "{\"androidRestriction\":{\"disableCamera\":true}}");
        Relution.getComponent().getComplianceService().refresh();
        EnterpriseDeviceManager knox = Relution.getEnterpriseDeviceManager();
        Enrolment.await(() -> !knox.getRestrictionPolicy().isCameraEnabled(false));

        JsonObject next = queue(server, "{}");
        Relution.getComponent().getComplianceService().refresh();
        Enrolment.await(() -> knox.getRestrictionPolicy().isCameraEnabled(false)
                && next.get("uuid").equals(device(server).getAsJsonArray("executedPolicyVersions").get(0)));
    }
}
