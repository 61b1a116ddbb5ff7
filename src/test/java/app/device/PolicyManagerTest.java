package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.misalia.relution.R;
import com.misalia.relution.Relution;
import com.misalia.relution.ui.activities.ComplianceActivity;

import androidx.recyclerview.widget.RecyclerView;
import com.samsung.android.knox.EnterpriseDeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

    @Test
    public void fetchedPolicyIsAppliedAndReported() {
        JsonObject policy = queue(server, "{\"androidRestriction\":{\"disableCamera\":true},"
                + "\"androidWifis\":[{\"ssid\":\"Office\",\"encryptionType\":\"WPA\",\"password\":\"secret123\"}],"
                + "\"androidPasscode\":{\"quality\":\"NUMERIC\",\"minLength\":4}}");
        Relution.getComponent().getComplianceService().refresh();
        Enrolment.await(() -> device(server).getAsJsonArray("executedPolicyVersions").size() > 0);

        assertEquals(policy.get("uuid"), device(server).getAsJsonArray("executedPolicyVersions").get(0));
        EnterpriseDeviceManager knox = Relution.getEnterpriseDeviceManager();
        Enrolment.await(() -> !knox.getRestrictionPolicy().isCameraEnabled(false) && knox.getWifiPolicy().getWifiProfile("Office") != null);
        // the screen lists the three configurations after the device's own services
        ComplianceActivity screen = Robolectric.buildActivity(ComplianceActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.policy_list);
        assertEquals(Relution.getComponent().getComplianceService().getViolations().size(), list.getAdapter().getItemCount());
        assertTrue(list.getAdapter().getItemCount() >= 6);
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
