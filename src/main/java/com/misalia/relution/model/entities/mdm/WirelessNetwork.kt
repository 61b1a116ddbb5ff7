/*
 * Takes a snapshot of the current Wi-Fi connection when built through current(). It copies the
 * SSID, signal strength, BSSID, network id, hidden flag, MAC, the IP as returned by
 * NetworkUtils.formatIpAddress, DHCP data and link speed into Gson-exposed fields. When Wi-Fi is
 * not connected, the fields keep their defaults: null strings, zero numbers and false. The two
 * setters let callers replace the IP address and MAC afterwards, overwriting what the snapshot
 * read.
 */
package com.misalia.relution.model.entities.mdm

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.misalia.relution.network.NetworkUtils

class WirelessNetwork private constructor(context: Context) {
    @Expose
    @SerializedName("ssid")
    private var ssid: String? = null

    @Expose
    @SerializedName("rssi")
    private var rssi = 0

    @Expose
    @SerializedName("bssid")
    private var bssid: String? = null

    @Expose
    @SerializedName("networkId")
    private var networkId = 0

    @Expose
    @SerializedName("hiddenSsid")
    private var hiddenSsid = false

    @Expose
    @SerializedName("mac")
    private var mac: String? = null

    @Expose
    @SerializedName("ip")
    private var ip: String? = null

    @Expose
    @SerializedName("dhcp")
    private var dhcp: DhcpModel? = null

    @Expose
    @SerializedName("linkspeed")
    private var linkspeed: String? = null

    init {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Only a connected Wi-Fi network is inspected
        val networkInfo: NetworkInfo? = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        // A null NetworkInfo or a disconnected one skips every read, leaving all the field
        // defaults in place.
        if (networkInfo != null && networkInfo.isConnected) {
            val wifiManager =
                context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo = wifiManager.connectionInfo

            // Network info
            this.ssid = wifiInfo.ssid
            this.rssi = wifiInfo.rssi
            this.bssid = wifiInfo.bssid
            this.networkId = wifiInfo.networkId
            this.hiddenSsid = wifiInfo.hiddenSSID
            this.mac = wifiInfo.macAddress

            // DHCP information
            this.ip = NetworkUtils.formatIpAddress(wifiInfo.ipAddress)
            // DhcpModel.create() runs only in the connected case, so dhcp stays null otherwise.
            this.dhcp = DhcpModel.create()

            // Link speed
            this.linkspeed = wifiInfo.linkSpeed.toString()
        }
    }

    fun setIpAddress(ipAddress: String?) {
        ip = ipAddress
    }

    fun setMac(mac: String?) {
        this.mac = mac
    }

    companion object {
        /**
         * Each call builds a new instance and queries the system services again; nothing is
         * cached.
         */
        @JvmStatic
        fun current(context: Context): WirelessNetwork = WirelessNetwork(context)
    }
}
