/*
 * Stand-in for the Samsung Knox SDK's LockscreenOverlay (com.samsung.android.knox.lockscreen), which
 * no registry serves. The wallpaper and emergency phone are accepted and change nothing on this
 * device's lock screen.
 */
package com.samsung.android.knox.lockscreen;

public class LockscreenOverlay {

    public int setWallpaper(String imagePath) {
        return 0;
    }

    public void resetWallpaper() {
    }

    public int setEmergencyPhoneInfo(LSOEmergencyPhoneInfo info) {
        return 0;
    }

    public void removeEmergencyPhone() {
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
