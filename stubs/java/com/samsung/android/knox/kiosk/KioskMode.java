/*
 * Stand-in for the Samsung Knox SDK's KioskMode (com.samsung.android.knox.kiosk), which no registry
 * serves. Kiosk mode set on reads on; the other settings are accepted and change nothing on this
 * device.
 */
package com.samsung.android.knox.kiosk;

import java.util.List;

public class KioskMode {

    private volatile boolean kioskModeEnabled;

    public void enableKioskMode() {
        kioskModeEnabled = true;
    }

    public void enableKioskMode(String kioskPackage) {
        kioskModeEnabled = true;
    }

    public void disableKioskMode() {
        kioskModeEnabled = false;
    }

    public boolean isKioskModeEnabled() {
        return kioskModeEnabled;
    }

    public boolean wipeRecentTasks() {
        return true;
    }

    public boolean clearAllNotifications() {
        return true;
    }

    public boolean allowAirCommandMode(boolean allow) {
        return true;
    }

    public boolean allowAirViewMode(boolean allow) {
        return true;
    }

    public boolean allowEdgeScreen(int edgeFunctions, boolean allow) {
        return true;
    }

    public boolean allowMultiWindowMode(boolean allow) {
        return true;
    }

    public boolean allowTaskManager(boolean allow) {
        return true;
    }

    public List<Integer> allowHardwareKeys(List<Integer> keyCodes, boolean allow) {
        return keyCodes;
    }

    public boolean hideNavigationBar(boolean hide) {
        return true;
    }

    public boolean hideStatusBar(boolean hide) {
        return true;
    }

    public boolean hideSystemBar(boolean hide) {
        return true;
    }
}
