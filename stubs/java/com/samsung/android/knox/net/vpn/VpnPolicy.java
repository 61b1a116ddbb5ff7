/*
 * Stand-in for the Samsung Knox SDK's VpnPolicy (com.samsung.android.knox.net.vpn), which no registry
 * serves. A profile created is listed until it is deleted, and the always-on profile, one of them, is
 * kept; no VPN is set up on this device, and the other settings are accepted and change nothing.
 */
package com.samsung.android.knox.net.vpn;

import java.util.LinkedHashMap;
import java.util.Map;

public class VpnPolicy {

    private final Map<String, VpnAdminProfile> profiles = new LinkedHashMap<>();
    private String alwaysOnProfile;

    public synchronized boolean createProfile(VpnAdminProfile profile) {
        if (profile == null || profile.profileName == null || profiles.containsKey(profile.profileName)) {
            return false;
        }
        profiles.put(profile.profileName, profile);
        return true;
    }

    public synchronized boolean deleteProfile(String profileName) {
        return profiles.remove(profileName) != null;
    }

    public synchronized String[] getVpnList() {
        return profiles.keySet().toArray(new String[0]);
    }

    public boolean allowOnlySecureConnections(boolean enable) {
        return true;
    }

    public boolean allowUserAddProfiles(boolean allow) {
        return true;
    }

    public boolean allowUserChangeProfiles(boolean allow) {
        return true;
    }

    public boolean allowUserSetAlwaysOn(boolean allow) {
        return true;
    }

    public synchronized boolean setAlwaysOnProfile(String profileName) {
        if (profileName != null && !profiles.containsKey(profileName)) {
            return false;
        }
        alwaysOnProfile = profileName;
        return true;
    }

    public synchronized String getAlwaysOnProfile() {
        return alwaysOnProfile;
    }
}
