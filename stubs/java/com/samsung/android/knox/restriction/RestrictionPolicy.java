/*
 * Stand-in for the Samsung Knox SDK's RestrictionPolicy (com.samsung.android.knox.restriction), which
 * no registry serves. The restrictions are accepted and change nothing on this device.
 */
package com.samsung.android.knox.restriction;

public class RestrictionPolicy {

    public boolean setHomeKeyState(boolean enable) {
        return true;
    }

    public boolean allowSVoice(boolean allow) {
        return true;
    }

    public boolean allowSmartClipMode(boolean allow) {
        return true;
    }

    public boolean allowStatusBarExpansion(boolean allow) {
        return true;
    }

    // The restrictions of a restrictions policy: each is kept, so that the app's reads see it.
    private final java.util.Map<String, Boolean> allowed = new java.util.concurrent.ConcurrentHashMap<>();

    private boolean keep(String restriction, boolean allow) {
        allowed.put(restriction, allow);
        return true;
    }

    private boolean isAllowed(String restriction) {
        Boolean allow = allowed.get(restriction);
        return allow == null || allow;
    }

    public boolean allowClipboardEnabled(boolean allow) {
        return keep("clipboard", allow);
    }

    public boolean isClipboardAllowed(boolean showMsg) {
        return isAllowed("clipboard");
    }

    public boolean allowFactoryReset(boolean allow) {
        return keep("factoryReset", allow);
    }

    public boolean isFactoryResetAllowed() {
        return isAllowed("factoryReset");
    }

    public boolean allowGoogleCrashReport(boolean allow) {
        return keep("googleCrashReport", allow);
    }

    public boolean allowOTAUpgrade(boolean allow) {
        return keep("otaUpgrade", allow);
    }

    public boolean setSdCardState(boolean enable) {
        return keep("sdCard", enable);
    }

    public boolean allowSDCardWrite(boolean allow) {
        return keep("sdCardWrite", allow);
    }

    public boolean allowSettingsChanges(boolean allow) {
        return keep("settingsChanges", allow);
    }

    public boolean setUsbDebuggingEnabled(boolean enable) {
        return keep("usbDebugging", enable);
    }

    public boolean setScreenCapture(boolean enable) {
        return keep("screenCapture", enable);
    }

    public boolean isScreenCaptureEnabled(boolean showMsg) {
        return isAllowed("screenCapture");
    }

    public boolean setBackup(boolean enable) {
        return keep("backup", enable);
    }

    public boolean setAllowNonMarketApps(boolean allow) {
        return keep("nonMarketApps", allow);
    }

    public boolean setUsbMediaPlayerAvailability(boolean enable) {
        return keep("usbMediaPlayer", enable);
    }

    public boolean setUsbTethering(boolean enable) {
        return keep("usbTethering", enable);
    }

    public boolean allowUsbHostStorage(boolean allow) {
        return keep("usbHostStorage", allow);
    }

    public boolean allowSafeMode(boolean allow) {
        return keep("safeMode", allow);
    }

    public boolean setCameraState(boolean enable) {
        return keep("camera", enable);
    }

    public boolean isCameraEnabled(boolean showMsg) {
        return isAllowed("camera");
    }
}
