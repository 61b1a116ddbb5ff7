/*
 * Stand-in for the Samsung Knox SDK's ApnSettingsPolicy (com.samsung.android.knox.net.apn), which no
 * registry serves. An APN created can be read, updated and deleted by its id; the device's APNs are
 * not touched.
 */
package com.samsung.android.knox.net.apn;

import java.util.HashMap;
import java.util.Map;

public class ApnSettingsPolicy {

    private final Map<Long, ApnSettings> apns = new HashMap<>();
    private long nextId = 1;

    public synchronized long createApnSettings(ApnSettings settings) {
        long id = nextId++;
        settings.id = id;
        apns.put(id, settings);
        return id;
    }

    public synchronized ApnSettings getApnSettings(long id) {
        return apns.get(id);
    }

    public synchronized boolean updateApnSettings(ApnSettings settings) {
        if (!apns.containsKey(settings.id)) {
            return false;
        }
        apns.put(settings.id, settings);
        return true;
    }

    public synchronized boolean deleteApn(long id) {
        return apns.remove(id) != null;
    }

    public synchronized boolean setPreferredApn(long id) {
        return apns.containsKey(id);
    }
}
