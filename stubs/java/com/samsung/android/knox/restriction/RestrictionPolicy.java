/*
 * Stand-in for the Samsung Knox SDK's RestrictionPolicy (com.samsung.android.knox.restriction),
 * which no registry serves. Everything reads allowed; Knox refuses every restriction while the
 * app's licence is not activated, which it never is here.
 */
package com.samsung.android.knox.restriction;

import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;

public class RestrictionPolicy {

    public boolean isClipboardAllowed(boolean showMsg) {
        return true;
    }

    public boolean isFactoryResetAllowed() {
        return true;
    }

    public boolean isScreenCaptureEnabled(boolean showMsg) {
        return true;
    }

    public boolean isCameraEnabled(boolean showMsg) {
        return true;
    }

    public boolean setHomeKeyState(boolean enable) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean allowSVoice(boolean allow) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean allowSmartClipMode(boolean allow) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean allowStatusBarExpansion(boolean allow) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean allowClipboardEnabled(boolean allow) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean allowFactoryReset(boolean allow) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean allowGoogleCrashReport(boolean allow) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean allowOTAUpgrade(boolean allow) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean setSdCardState(boolean enable) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean allowSDCardWrite(boolean allow) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean allowSettingsChanges(boolean allow) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean setUsbDebuggingEnabled(boolean enable) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean setScreenCapture(boolean enable) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean setBackup(boolean enable) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean setAllowNonMarketApps(boolean allow) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean setUsbMediaPlayerAvailability(boolean enable) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean setUsbTethering(boolean enable) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean allowUsbHostStorage(boolean allow) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean allowSafeMode(boolean allow) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public boolean setCameraState(boolean enable) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }
}
