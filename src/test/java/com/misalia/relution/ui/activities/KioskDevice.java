package com.misalia.relution.ui.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misalia.relution.Relution;
import com.misalia.relution.model.policies.DevicePolicy;
import com.misalia.relution.receiver.MdmDeviceAdminReceiver;
import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.kiosk.KioskMode;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.device.Enrolment;
import app.resources.IdIds;
import platform.AndroidVersion;

/** For the kiosk job tests: a Knox device owned by the app, with three installed apps. */
public final class KioskDevice {

    /** The kiosk part of a policy as the server sends it: two of the three apps, exit passcode 4711. */
    public static final String KIOSK = "{\"enableKioskMode\":true,\"localConfigurationPassword\":\"4711\","
            + "\"enabledApps\":[\"org.example.notes\",\"org.example.clock\"]}";

    private KioskDevice() {
    }

    public static KioskMode setUp() throws Exception {
        Relution app = (Relution) RuntimeEnvironment.getApplication();
        AndroidVersion.knoxVersion = AndroidVersion.level = AndroidVersion.apiLevel = 35;
        shadowOf(app).grantPermissions("com.samsung.android.knox.permission.KNOX_KIOSK_MODE");
        ComponentName admin = new ComponentName(app, MdmDeviceAdminReceiver.class);
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setDeviceOwner(admin);
        install("org.example.notes", "Notes");
        install("org.example.clock", "Clock");
        install("org.example.games", "Games");
        KioskMode kioskMode = EnterpriseDeviceManager.getInstance(app).getKioskMode();
        kioskMode.disableKioskMode();
        return kioskMode;
    }

    private static void install(String packageName, String label) throws Exception {
        Relution app = (Relution) RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** Applies a policy with the given kiosk configuration as the policy fetch does. */
    public static void applyKioskPolicy(String kiosk) {
        Relution app = (Relution) RuntimeEnvironment.getApplication();
        DevicePolicy policy = app.getGson().fromJson("{\"uuid\":\"v1\",\"policyBaseUuid\":\"p1\",\"name\":\"Kiosk\",\"version\":1,"
                + "\"policyVersionHash\":\"" + kiosk.hashCode() + "\",\"policyInfos\":[{\"policyVersionUuid\":\"v1\",\"policyUuid\":\"p1\"}],\"details\":{\"androidKioskMode\":"
                + kiosk.replaceFirst("\\{", "{\"uuid\":\"k1\",\"enabled\":true,") + "}}", DevicePolicy.class);
        Relution.getComponent().getComplianceService().applyPolicy(policy, null);
    }

    /** Starts the kiosk screen and waits until it shows the kiosk's entries. */
    public static KioskActivity startKiosk() {
        KioskActivity kiosk = Robolectric.buildActivity(KioskActivity.class).setup().get();
        Enrolment.await(() -> !labels(kiosk).isEmpty());
        return kiosk;
    }

    /** The names of the tiles the screen shows. */
    public static List<String> labels(Activity activity) {
        List<String> labels = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), labels);
        return labels;
    }

    private static void collect(View view, List<String> labels) {
        if (view.getId() == IdIds.app_name && view.isShown() && ((TextView) view).length() > 0) {
            labels.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), labels);
            }
        }
    }

    /** The tile of the given name. */
    public static View tile(Activity activity, String label) {
        return find(activity.getWindow().getDecorView(), label);
    }

    private static View find(View view, String label) {
        if (view.getId() == IdIds.app_name && label.contentEquals(((TextView) view).getText())) {
            return (View) view.getParent().getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
