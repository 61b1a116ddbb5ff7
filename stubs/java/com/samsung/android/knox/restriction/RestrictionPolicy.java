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
}
