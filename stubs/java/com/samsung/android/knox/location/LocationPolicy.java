/*
 * Stand-in for the Samsung Knox SDK's LocationPolicy (com.samsung.android.knox.location), which no
 * registry serves. GPS switched on reads on; the device's own setting is not touched.
 */
package com.samsung.android.knox.location;

public class LocationPolicy {

    private volatile boolean gpsOn;

    public boolean isGPSOn() {
        return gpsOn;
    }

    public boolean startGPS(boolean start) {
        gpsOn = start;
        return true;
    }
}
