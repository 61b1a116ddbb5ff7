/*
 * Static queries on connectivity, roaming and configured Wi-Fi networks. Each call fetches the
 * system service anew, and nothing is kept between calls. isOnline and getConfiguration use the
 * app's own context; the other queries use the context passed in.
 */
package com.misalia.relution.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.misalia.relution.Relution;

import java.util.List;

import utils.IpAddressFormatter;

/**
 * The state of the device's connections.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static String formatIpAddress(int address) {
        return IpAddressFormatter.format(address);
    }

    /** Connected to any network. */
    public static boolean isOnline() {
        NetworkInfo active = connectivity(Relution.getContext()).getActiveNetworkInfo();
        // No active network counts as offline.
        return active != null && active.isConnected();
    }

    /** Connected through a network of the given ConnectivityManager type. */
    @SuppressWarnings("deprecation")
    public static boolean isConnectedToType(Context context, int type) {
        NetworkInfo info = connectivity(context).getNetworkInfo(type);
        // A null NetworkInfo for the type counts as not connected.
        return info != null && info.isConnected();
    }

    public static boolean isRoaming(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service counts as not roaming.
        return telephony != null && telephony.isNetworkRoaming();
    }

    public static boolean isWifiEnabled() {
        return Relution.isWifiEnabled();
    }

    /** The configured Wi-Fi network with this SSID (quoted or not), or null. */
    @SuppressWarnings("MissingPermission")
    public static WifiConfiguration getConfiguration(String ssid) {
        WifiManager wifi = (WifiManager) Relution.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> networks = wifi != null ? wifi.getConfiguredNetworks() : null;
        // A missing Wi-Fi service, a null network list or a null SSID all give null.
        if (networks == null || ssid == null) {
            return null;
        }
        for (WifiConfiguration network : networks) {
            // Both the raw and the quoted form match: for Office, a stored SSID of Office or
            // "Office" with quotes matches, and the first such network in the list wins.
            if (ssid.equals(network.SSID) || ("\"" + ssid + "\"").equals(network.SSID)) {
                return network;
            }
        }
        return null;
    }

    private static ConnectivityManager connectivity(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
