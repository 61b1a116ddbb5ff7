/*
 * Stand-in for the Samsung Knox SDK's WifiPolicy (com.samsung.android.knox.net.wifi), which no
 * registry serves. No Wi-Fi profile or SSID list is set and the settings read their defaults; Knox
 * refuses every setting while the app's licence is not activated, which it never is here.
 */
package com.samsung.android.knox.net.wifi;

import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;

import java.util.Collections;
import java.util.List;

public class WifiPolicy {

    public WifiAdminProfile getWifiProfile(String ssid) {
        return null;
    }

    public List<WifiControlInfo> getWifiSsidsFromBlackLists() {
        return Collections.emptyList();
    }

    public List<WifiControlInfo> getWifiSsidsFromWhiteLists() {
        return Collections.emptyList();
    }

    public boolean isWifiSsidRestrictionActive() {
        return false;
    }

    public boolean getAutomaticConnectionToWifi() {
        return true;
    }

    public boolean isOpenWifiApAllowed() {
        return true;
    }

    public boolean isWifiStateChangeAllowed() {
        return true;
    }

    public boolean isWifiApSettingUserModificationAllowed() {
        return true;
    }

    public boolean getAllowUserProfiles(boolean showMsg) {
        return true;
    }

    public boolean getAllowUserPolicyChanges() {
        return true;
    }

    public boolean getPromptCredentialsEnabled() {
        return true;
    }

    public boolean getPasswordHidden() {
        return false;
    }

    public int getMinimumRequiredSecurity() {
        return 0;
    }

    public boolean addWifiSsidsToBlackList(List<String> ssids) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean removeWifiSsidsFromBlackList(List<String> ssids) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean clearWifiSsidsFromBlackList() {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean addWifiSsidsToWhiteList(List<String> ssids) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean addWifiSsidsToWhiteList(List<String> ssids, boolean defaultBlackList) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean removeWifiSsidsFromWhiteList(List<String> ssids) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean clearWifiSsidsFromWhiteList() {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean activateWifiSsidRestriction(boolean activate) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean setAutomaticConnectionToWifi(boolean enable) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean allowOpenWifiAp(boolean allow) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean setWifiStateChangeAllowed(boolean allow) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean allowWifiApSettingUserModification(boolean allow) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean setAllowUserProfiles(boolean allow) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean setAllowUserPolicyChanges(boolean allow) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean setPromptCredentialsEnabled(boolean enable) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean setPasswordHidden(boolean hidden) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean setMinimumRequiredSecurity(int security) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean setWifiProfile(WifiAdminProfile profile) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean removeNetworkConfiguration(String ssid) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }
}
