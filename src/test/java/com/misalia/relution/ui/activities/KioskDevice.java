package com.misalia.relution.ui.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.misalia.relution.Relution;
import com.misalia.relution.model.policies.DevicePolicy;
import com.misalia.relution.receiver.MdmDeviceAdminReceiver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.device.Enrolment;
import app.resources.IdIds;
import platform.AndroidVersion;
import stubs.server.ManagementServer;

/** For the kiosk tests: a device without Knox, owned by the app, with three installed apps. */
public final class KioskDevice {

    /** The kiosk part of a policy as the server sends it: two of the three apps, the store's apps in folders by category, exit passcode 4711. */
    public static final String KIOSK = "{\"enableKioskMode\":true,\"localConfigurationPassword\":\"4711\",\"groupByCategory\":true,"
            + "\"showRelutionAppstoreApps\":true,\"enabledApps\":[\"org.example.notes\",\"org.example.clock\"]}";

    /** Enrols the device with the stand-in, whose store holds the third app in the category "Fun", and fetches a policy with the kiosk part. */
    public static ManagementServer enrolWithKiosk(String kiosk) throws Exception {
        ManagementServer server = Enrolment.enrol();
        String fun = "{\"uuid\":\"c-1\",\"name\":{\"en\":\"Fun\"}}";
        server.getState().addStoreItem("categories", JsonParser.parseString(fun).getAsJsonObject());
        server.getState().addStoreItem("apps", JsonParser.parseString("{\"uuid\":\"app-1\",\"type\":\"NATIVE\",\"internalName\":"
                + "\"org.example.games\",\"categories\":[" + fun + "],\"versions\":[{\"uuid\":\"v-1\",\"appUuid\":\"app-1\",\"releaseStatus\":"
                + "\"RELEASE\",\"versionName\":\"1.0\",\"versionCode\":0,\"platforms\":[\"ANDROID\"],\"name\":{\"en\":\"Games\"}}]}").getAsJsonObject());
        fetchKioskPolicy(server, kiosk);
        return server;
    }

    /** Puts the policy with the given kiosk part (null: none, which ends kiosk mode) on the stand-in; the device checks in and fetches it. */
    public static void fetchKioskPolicy(ManagementServer server, String kiosk) {
        server.getState().queuePolicy(null, JsonParser.parseString("{\"name\":\"Kiosk\",\"details\":{"
                + (kiosk == null ? "" : "\"androidKioskMode\":" + kiosk) + "}}").getAsJsonObject());
        Relution.getComponent().getComplianceService().checkIn(null);
    }

    public static void setUp() {
        Relution app = (Relution) RuntimeEnvironment.getApplication();
        AndroidVersion.knoxVersion = -1;
        AndroidVersion.level = AndroidVersion.apiLevel = 0;
        ComponentName admin = new ComponentName(app, MdmDeviceAdminReceiver.class);
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setDeviceOwner(admin);
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        for (String name : new String[] {"Notes", "Clock", "Games"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = "org.example." + name.toLowerCase();
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.nonLocalizedLabel = name;
            packages.installPackage(info);
            ComponentName main = new ComponentName(info.packageName, info.packageName + ".Main");
            packages.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packages.addIntentFilterForActivity(main, filter);
        }
    }

    /** Whether the kiosk is the home screen: the device owner enables the kiosk's home alias. */
    public static boolean isKioskOn() {
        Relution app = (Relution) RuntimeEnvironment.getApplication();
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, "com.misalia.relution.ui.activities.KioskAliasActivity"))
                == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    /** Applies a policy with the given kiosk configuration, as the policy fetch does. */
    public static void applyKioskPolicy(String kiosk) {
        DevicePolicy policy = ((Relution) RuntimeEnvironment.getApplication()).getGson().fromJson(
                "{\"uuid\":\"v1\",\"policyBaseUuid\":\"p1\",\"name\":\"Kiosk\",\"version\":1,\"policyVersionHash\":\"" + kiosk.hashCode()
                + "\",\"policyInfos\":[{\"policyVersionUuid\":\"v1\",\"policyUuid\":\"p1\"}],\"details\":{\"androidKioskMode\":"
                + kiosk.replaceFirst("\\{", "{\"uuid\":\"k1\",\"enabled\":true,") + "}}", DevicePolicy.class);
        Relution.getComponent().getComplianceService().applyPolicy(policy, null);
    }

    /** Starts the kiosk screen and waits until it shows tiles. */
    public static KioskActivity startKiosk() {
        KioskActivity kiosk = Robolectric.buildActivity(KioskActivity.class).setup().get();
        Enrolment.await(() -> !tiles(kiosk).isEmpty());
        return kiosk;
    }

    public static ArrayList<String> labels(Activity activity) {
        return new ArrayList<>(tiles(activity).keySet());
    }

    /** The tiles the screen shows, by name. */
    public static Map<String, View> tiles(Activity activity) {
        Map<String, View> tiles = new LinkedHashMap<>();
        collect(activity.getWindow().getDecorView(), tiles);
        return tiles;
    }

    private static void collect(View view, Map<String, View> tiles) {
        if (view.getId() == IdIds.app_name && view.isShown() && ((TextView) view).length() > 0) {
            tiles.put(((TextView) view).getText().toString(), (View) view.getParent().getParent());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), tiles);
        }
    }
}
