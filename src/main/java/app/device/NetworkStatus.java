/*
 * Answers questions about the device's connectivity and edits saved Wi-Fi networks. The instance
 * methods use the PackageManager, ConnectivityManager and WifiManager passed to the constructor.
 * When a ConnectivityManager or WifiManager they need is null, they return false, -1 or null. The
 * static helpers reach the application object or the injected instance through the application's
 * component, so they work only once that component exists. OS-version and permission checks decide
 * how data roaming is read.
 */
package app.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.logging.Logger2;
import app.resources.DrawableIds;
import com.misalia.relution.Relution;
import com.misalia.relution.receiver.DataStateReceiver;

import java.util.Objects;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class NetworkStatus {

    private final PackageManager packageManager;
    private final ConnectivityManager connectivityManager;
    private final WifiManager wifiManager;

    public NetworkStatus(PackageManager packageManager, ConnectivityManager connectivityManager, WifiManager wifiManager) {
        this.packageManager = packageManager;
        this.connectivityManager = connectivityManager;
        this.wifiManager = wifiManager;
    }

    /**
     * On API 33 and up, a granted READ_BASIC_PHONE_STATE is enough. Otherwise either
     * ACCESS_NETWORK_STATE or READ_PHONE_STATE must be granted, so holding just one of the two
     * returns true.
     */
    public static boolean hasPhoneStatePermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_BASIC_PHONE_STATE) != PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        boolean isNetworkStateGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_DENIED;
        boolean isPhoneStateGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_DENIED;
        return isNetworkStateGranted || isPhoneStateGranted;
    }

    /**
     * A networkId of -1 marks a configuration the WifiManager never assigned, so there is nothing
     * to enable or disable. When enabling, false is passed so the system does not try to connect
     * to the network right away.
     */
    private boolean setNetworkEnabled(WifiConfiguration config, boolean enabled) {
        if (wifiManager == null || config == null)
            return false;

        if (config.networkId == -1)
            return false;

        if (!enabled) {
            return wifiManager.disableNetwork(config.networkId);
        } else {
            return wifiManager.enableNetwork(config.networkId, false);
        }
    }

    /**
     * Returns the instance held by the application's dependency graph instead of creating one.
     */
    public static synchronized NetworkStatus getInstance() {
        return Relution.getInstance().getAppComponent().networkStatus();
    }

    /**
     * Whether the device has a connection, for screens without the injected instance.
     */
    public static boolean isConnected() {
        return getInstance().isNetworkConnected();
    }

    /**
     * Same check as isConnected under another name.
     */
    public static boolean isOnline() {
        return isConnected();
    }

    /**
     * Reads the global airplane-mode setting, where any non-zero value counts as on. A missing
     * setting counts as off.
     */
    public static boolean isAirplaneModeOn() {
        try {
            return android.provider.Settings.Global.getInt(Relution.getInstance().getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON) != 0;
        } catch (Settings.SettingNotFoundException e) {
            // setting not present
            return false;
        }
    }

    /**
     * From API 29 the TelephonyManager answers when the phone-state permission is held. Below API
     * 33, the global DATA_ROAMING setting is the fallback. On API 33 and up without the
     * permission, and after any exception, the result is false.
     */
    public static boolean isDataRoamingEnabled() {
        try {
            Context context = Relution.getInstance();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
                if (telephony != null && hasPhoneStatePermission(context)) {
                    return telephony.isDataRoamingEnabled();
                }
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                return android.provider.Settings.Global.getInt(context.getContentResolver(),
                        android.provider.Settings.Global.DATA_ROAMING) != 0;
            }
            return false;
        } catch (Exception e) {
            // no data roaming allowed
            return false;
        }
    }

    /**
     * Returns a drawable resource id for a status icon, not a network type. The airplane icon is
     * chosen only when there is no connection and airplane mode is on. Otherwise the value from
     * DataStateReceiver selects one of five icons for 0 to 4, and any other value gets the
     * fallback icon.
     */
    public int getConnectionType() {
        if (!isNetworkConnected() && isAirplaneModeOn()) {
            return DrawableIds.ic_airplane_mode;
        }
        int dataNetwork = DataStateReceiver.getDataState();
        switch (dataNetwork) {
            case 0:
                return DrawableIds.ic_data_state_0;
            case 1:
                return DrawableIds.ic_data_state_1;
            case 2:
                return DrawableIds.ic_data_state_2;
            case 3:
                return DrawableIds.ic_data_state_3;
            case 4:
                return DrawableIds.ic_data_state_4;
            default:
                return DrawableIds.ic_data_state_other;
        }
    }

    /**
     * True only when the active network is connected and is of the mobile type.
     */
    public boolean isMobileConnected() {
        if (connectivityManager == null)
            return false;

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null
                && activeNetworkInfo.isConnected()
                && activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * The telephony feature flag decides first. Without it, any mobile NetworkInfo counts, even
     * one that is not connected.
     */
    public boolean hasTelephony() {
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            return true;
        }

        if (connectivityManager == null)
            return false;

        NetworkInfo activeNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return activeNetworkInfo != null;
    }

    /**
     * Looks only at the active network; a network that is present but not connected counts as not
     * connected.
     */
    public boolean isNetworkConnected() {
        if (connectivityManager == null)
            return false;

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public boolean isWifiConnected() {
        if (connectivityManager == null)
            return false;

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null
                && activeNetworkInfo.isConnected()
                && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public boolean isWifiEnabled() {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    public boolean setWifiEnabled(boolean enabled) {
        return wifiManager != null && wifiManager.setWifiEnabled(enabled);
    }

    /**
     * Returns the id the WifiManager assigned, or -1 on failure. It also writes that id into the
     * given configuration's networkId.
     */
    public int saveNetwork(WifiConfiguration wifiConfiguration) {
        if (wifiManager == null || wifiConfiguration == null)
            return -1;

        // Taking the id of a network already saved under the same SSID makes the next step update
        // that network instead of adding a duplicate.
        WifiConfiguration alreadyConfiguredNetwork = findNetworkBySsid(wifiConfiguration.SSID);
        if (alreadyConfiguredNetwork != null)
            wifiConfiguration.networkId = alreadyConfiguredNetwork.networkId;

        // addNetwork and updateNetwork return -1 on failure, which skips the enabling and saving
        // below.
        if (wifiConfiguration.networkId == -1)
            wifiConfiguration.networkId = wifiManager.addNetwork(wifiConfiguration);
        else
            wifiConfiguration.networkId = wifiManager.updateNetwork(wifiConfiguration);

        if (wifiConfiguration.networkId != -1) {
            setNetworkEnabled(wifiConfiguration, true);
            // Persists the saved networks only after a valid id was obtained and the network was
            // enabled.
            wifiManager.saveConfiguration();
        }
        return wifiConfiguration.networkId;
    }

    /**
     * Saved configurations usually hold the SSID in double quotes, so both the plain and the
     * quoted form match; for example, Office matches a stored "Office". Returns the first match.
     * Returns null for an empty SSID, a missing WifiManager or no saved list.
     */
    public WifiConfiguration findNetworkBySsid(String ssid) {
        if (TextUtils.isEmpty(ssid))
            return null;

        if (wifiManager == null)
            return null;

        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs == null)
            return null;

        for (WifiConfiguration config : configs) {
            if (Objects.equals(config.SSID, ssid) || Objects.equals(config.SSID, "\"" + ssid + "\""))
                return config;
        }
        return null;
    }

    /**
     * Saves the configuration even when the removal failed, and returns the removal's own result.
     */
    public boolean removeNetwork(WifiConfiguration config) {
        if (wifiManager == null || config == null)
            return false;

        if (config.networkId == -1)
            return false;

        boolean result = wifiManager.removeNetwork(config.networkId);
        wifiManager.saveConfiguration();
        return result;
    }

    /**
     * Returns an address from the first interface whose lower-cased name contains eth, preferring
     * IPv4 over IPv6. Within that interface, the last address of each family wins. Later
     * interfaces are not examined, so if the first match has no address the result is null. Errors
     * are logged and also return null.
     */
    public String getEthernetAddress() {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!intf.getName().toLowerCase().contains("eth"))
                    continue;

                // read the IP from the first ethernet interface
                Inet4Address iP4 = null;
                Inet6Address iP6 = null;
                for (InterfaceAddress interfaceAddress : intf.getInterfaceAddresses()) {
                    if (interfaceAddress.getAddress() instanceof Inet4Address)
                        iP4 = (Inet4Address) interfaceAddress.getAddress();
                    if (interfaceAddress.getAddress() instanceof Inet6Address)
                        iP6 = (Inet6Address) interfaceAddress.getAddress();
                }
                if (iP4 != null)
                    return iP4.getHostAddress();

                return iP6 != null ? iP6.getHostAddress() : null;
            }
        } catch (Exception e) {
            Logger2.error(e, "Unable to get ethernet address");
        }

        return null;
    }

    /** Whether this OS lets an app read the mobile data state only with the phone-state permission. */
    public static boolean requiresDataStateAccess() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /** Whether the app holds the permission to read the mobile data state. */
    public boolean hasDataStateAccess() {
        return hasPhoneStatePermission(Relution.getInstance());
    }

    /** Whether the user's data saver restricts this app's background data. */
    public static boolean isDataSaverActive() {
        ConnectivityManager connectivity = (ConnectivityManager) Relution.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivity != null
                && connectivity.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }

    /** A network is there, connected or not (LoginActivity tells no connection from no connectivity). */
    public static boolean isNetworkAvailable() {
        // Counts any active network, connected or not, and reads the injected instance's manager
        // directly.
        return getInstance().connectivityManager != null && getInstance().connectivityManager.getActiveNetworkInfo() != null;
    }
}
