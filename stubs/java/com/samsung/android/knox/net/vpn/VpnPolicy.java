/*
 * Stand-in for the Samsung Knox SDK's VpnPolicy (com.samsung.android.knox.net.vpn), which no
 * registry serves. No VPN profile is listed and none is always on; Knox refuses every setting while
 * the app's licence is not activated, which it never is here.
 */
package com.samsung.android.knox.net.vpn;

import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;

public class VpnPolicy {

    public String[] getVpnList() {
        return new String[0];
    }

    public String getAlwaysOnProfile() {
        return null;
    }

    public boolean createProfile(VpnAdminProfile profile) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean deleteProfile(String profileName) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean allowOnlySecureConnections(boolean enable) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean allowUserAddProfiles(boolean allow) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean allowUserChangeProfiles(boolean allow) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean allowUserSetAlwaysOn(boolean allow) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean setAlwaysOnProfile(String profileName) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }
}
