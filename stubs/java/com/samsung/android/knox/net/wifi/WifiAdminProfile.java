/*
 * Stand-in for the Samsung Knox SDK's WifiAdminProfile (com.samsung.android.knox.net.wifi), which no
 * registry serves: the fields of a Knox Wi-Fi profile the app fills.
 */
package com.samsung.android.knox.net.wifi;

import java.util.List;

public class WifiAdminProfile {

    public String security;

    public String phase2;

    public String userIdentity;

    public String anonymousIdentity;

    public String password;

    public String caCertificate;

    public String clientCertification;

    public int proxyState;

    public String proxyHostname;

    public int proxyPort;

    public List<String> proxyBypassList;

    public String proxyPacUrl;

    public String ssid;

    public String psk;
}
