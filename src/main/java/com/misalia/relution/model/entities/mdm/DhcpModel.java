/*
 * Takes a snapshot of the Wi-Fi DHCP lease for Gson. create() gets the DhcpInfo through the
 * application context's Wi-Fi service, and the private constructor passes each integer address
 * through IpAddressFormatter and copies the lease duration unchanged.
 */
package com.misalia.relution.model.entities.mdm;

import utils.IpAddressFormatter;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.Relution;

public class DhcpModel {
  @Expose @SerializedName("ipAdress")
  private final String ipAdress;
  @Expose @SerializedName("netmask")
  private final String netmask;
  @Expose @SerializedName("gateway")
  private final String gateway;
  @Expose @SerializedName("serverAdress")
  private final String serverAdress;
  @Expose @SerializedName("dns1")
  private final String dns1;
  @Expose @SerializedName("dns2")
  private final String dns2;
  @Expose @SerializedName("leaseDuration")
  private final int leaseDuration;


  /**
   * Reads the lease at the moment of the call, so each call returns a new snapshot rather than a
   * cached one.
   */
  public static DhcpModel create() {
    final Context context = Relution.getInstance().getApplicationContext();
    final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    final DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();

    return new DhcpModel(dhcpInfo);
  }


  /**
   * All six address fields go through the same formatter; leaseDuration stays a plain int.
   */
  private DhcpModel(final DhcpInfo dhcpInfo) {
    ipAdress = IpAddressFormatter.format(dhcpInfo.ipAddress);
    netmask = IpAddressFormatter.format(dhcpInfo.netmask);
    gateway = IpAddressFormatter.format(dhcpInfo.gateway);
    serverAdress = IpAddressFormatter.format(dhcpInfo.serverAddress);
    dns1 = IpAddressFormatter.format(dhcpInfo.dns1);
    dns2 = IpAddressFormatter.format(dhcpInfo.dns2);
    leaseDuration = dhcpInfo.leaseDuration;
  }
}
