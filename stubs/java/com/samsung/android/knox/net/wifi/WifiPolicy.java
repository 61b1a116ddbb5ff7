/*
 * Stand-in for the Samsung Knox SDK's WifiPolicy (com.samsung.android.knox.net.wifi), which no
 * registry serves. It keeps the settings and SSID lists the app sets, so the app's reads see them;
 * the device's Wi-Fi is not touched. No Knox Wi-Fi profile is ever added here.
 */
package com.samsung.android.knox.net.wifi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class WifiPolicy {

    private final String adminPackageName;
    private final Set<String> blackList = new LinkedHashSet<>();
    private final Set<String> whiteList = new LinkedHashSet<>();
    private boolean ssidRestrictionActive;
    private volatile boolean automaticConnectionToWifi = true;
    private volatile boolean openWifiApAllowed = true;
    private volatile boolean wifiStateChangeAllowed = true;
    private volatile boolean wifiApSettingUserModificationAllowed = true;
    private volatile boolean allowUserProfiles = true;
    private volatile boolean allowUserPolicyChanges = true;
    private volatile boolean promptCredentialsEnabled = true;
    private volatile boolean passwordHidden;
    private volatile int minimumRequiredSecurity;

    public WifiPolicy(String adminPackageName) {
        this.adminPackageName = adminPackageName;
    }

    public synchronized WifiAdminProfile getWifiProfile(String ssid) {
        return profiles.get(ssid);
    }

    public synchronized boolean addWifiSsidsToBlackList(List<String> ssids) {
        blackList.addAll(ssids);
        return true;
    }

    public synchronized boolean removeWifiSsidsFromBlackList(List<String> ssids) {
        blackList.removeAll(ssids);
        return true;
    }

    public synchronized boolean clearWifiSsidsFromBlackList() {
        blackList.clear();
        return true;
    }

    public synchronized List<WifiControlInfo> getWifiSsidsFromBlackLists() {
        return toControlInfos(blackList);
    }

    public synchronized boolean addWifiSsidsToWhiteList(List<String> ssids) {
        whiteList.addAll(ssids);
        return true;
    }

    public synchronized boolean addWifiSsidsToWhiteList(List<String> ssids, boolean defaultBlackList) {
        return addWifiSsidsToWhiteList(ssids);
    }

    public synchronized boolean removeWifiSsidsFromWhiteList(List<String> ssids) {
        whiteList.removeAll(ssids);
        return true;
    }

    public synchronized boolean clearWifiSsidsFromWhiteList() {
        whiteList.clear();
        return true;
    }

    public synchronized List<WifiControlInfo> getWifiSsidsFromWhiteLists() {
        return toControlInfos(whiteList);
    }

    public synchronized boolean activateWifiSsidRestriction(boolean activate) {
        ssidRestrictionActive = activate;
        return true;
    }

    public synchronized boolean isWifiSsidRestrictionActive() {
        return ssidRestrictionActive;
    }

    public boolean setAutomaticConnectionToWifi(boolean enable) {
        automaticConnectionToWifi = enable;
        return true;
    }

    public boolean getAutomaticConnectionToWifi() {
        return automaticConnectionToWifi;
    }

    public boolean allowOpenWifiAp(boolean allow) {
        openWifiApAllowed = allow;
        return true;
    }

    public boolean isOpenWifiApAllowed() {
        return openWifiApAllowed;
    }

    public boolean setWifiStateChangeAllowed(boolean allow) {
        wifiStateChangeAllowed = allow;
        return true;
    }

    public boolean isWifiStateChangeAllowed() {
        return wifiStateChangeAllowed;
    }

    public boolean allowWifiApSettingUserModification(boolean allow) {
        wifiApSettingUserModificationAllowed = allow;
        return true;
    }

    public boolean isWifiApSettingUserModificationAllowed() {
        return wifiApSettingUserModificationAllowed;
    }

    public boolean setAllowUserProfiles(boolean allow) {
        allowUserProfiles = allow;
        return true;
    }

    public boolean getAllowUserProfiles(boolean showMsg) {
        return allowUserProfiles;
    }

    public boolean setAllowUserPolicyChanges(boolean allow) {
        allowUserPolicyChanges = allow;
        return true;
    }

    public boolean getAllowUserPolicyChanges() {
        return allowUserPolicyChanges;
    }

    public boolean setPromptCredentialsEnabled(boolean enable) {
        promptCredentialsEnabled = enable;
        return true;
    }

    public boolean getPromptCredentialsEnabled() {
        return promptCredentialsEnabled;
    }

    public boolean setPasswordHidden(boolean hidden) {
        passwordHidden = hidden;
        return true;
    }

    public boolean getPasswordHidden() {
        return passwordHidden;
    }

    public boolean setMinimumRequiredSecurity(int security) {
        minimumRequiredSecurity = security;
        return true;
    }

    public int getMinimumRequiredSecurity() {
        return minimumRequiredSecurity;
    }

    private List<WifiControlInfo> toControlInfos(Set<String> ssids) {
        if (ssids.isEmpty()) {
            return Collections.emptyList();
        }
        WifiControlInfo info = new WifiControlInfo();
        info.adminPackageName = adminPackageName;
        info.entries = new ArrayList<>(ssids);
        List<WifiControlInfo> infos = new ArrayList<>(1);
        infos.add(info);
        return infos;
    }

    // The Wi-Fi profiles the app sets, by SSID, so that its reads see them.
    private final java.util.Map<String, WifiAdminProfile> profiles = new java.util.LinkedHashMap<>();

    public synchronized boolean setWifiProfile(WifiAdminProfile profile) {
        if (profile == null || profile.ssid == null) {
            return false;
        }
        profiles.put(profile.ssid, profile);
        return true;
    }

    public synchronized boolean removeNetworkConfiguration(String ssid) {
        return profiles.remove(ssid) != null;
    }
}
