/*
 * Stand-in for the Samsung Knox SDK's VpnAdminProfile (com.samsung.android.knox.net.vpn), which no
 * registry serves: the fields of a Knox VPN profile the app reads.
 */
package com.samsung.android.knox.net.vpn;

public class VpnAdminProfile {

    public String profileName;

    public String vpnType;
}
