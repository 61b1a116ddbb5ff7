/*
 * Stand-in for the Samsung Knox SDK's DeviceInventory (com.samsung.android.knox.deviceinfo), which no
 * registry serves. This device reports no external SD card (-1).
 */
package com.samsung.android.knox.deviceinfo;

public class DeviceInventory {

    public long getTotalCapacityExternal() {
        return -1L;
    }
}
