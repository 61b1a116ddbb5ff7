/*
 * Stand-in for the Samsung Knox SDK's LockscreenOverlay (com.samsung.android.knox.lockscreen),
 * which no registry serves. Knox refuses the wallpaper and the emergency phone while the app's
 * licence is not activated, which it never is here.
 */
package com.samsung.android.knox.lockscreen;

import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;

public class LockscreenOverlay {

    public int setWallpaper(String imagePath) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public void resetWallpaper() {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public int setEmergencyPhoneInfo(LSOEmergencyPhoneInfo info) {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public void removeEmergencyPhone() {
        throw KnoxEnterpriseLicenseManager.notActivated();
    }

    public static class LSOEmergencyPhoneInfo {

        public String phoneNumber;

        public String text;

        public int gravity;

        public LSOEmergencyPhoneInfo(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }
    }
}
