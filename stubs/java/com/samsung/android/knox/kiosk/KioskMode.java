/*
 * Stand-in for the Samsung Knox SDK's KioskMode (com.samsung.android.knox.kiosk), which no registry
 * serves. Kiosk mode reads off; Knox refuses every setting while the app's licence is not
 * activated, which it never is here.
 */
package com.samsung.android.knox.kiosk;

import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;

import java.util.List;

public class KioskMode {

    public boolean isKioskModeEnabled() {
        return false;
    }

    public void enableKioskMode() {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public void enableKioskMode(String kioskPackage) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public void disableKioskMode() {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean wipeRecentTasks() {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean clearAllNotifications() {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean allowAirCommandMode(boolean allow) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean allowAirViewMode(boolean allow) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean allowEdgeScreen(int edgeFunctions, boolean allow) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean allowMultiWindowMode(boolean allow) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean allowTaskManager(boolean allow) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public List<Integer> allowHardwareKeys(List<Integer> keyCodes, boolean allow) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean hideNavigationBar(boolean hide) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean hideStatusBar(boolean hide) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean hideSystemBar(boolean hide) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }
}
