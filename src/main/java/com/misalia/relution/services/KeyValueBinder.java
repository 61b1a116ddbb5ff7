/*
 * Serves a fixed set of key-value entries to binder clients and pushes changes to callbacks
 * registered per key. Each of the three read methods calls readEntries, which builds a fresh
 * ordered map from the session credentials, the request factory, the network status and the summed
 * traffic stats. It then compares each entry with the map from the previous read and notifies that
 * key's callbacks when they differ, and finally keeps the new map for the next comparison.
 * readEntries and registerCallback are synchronized on the binder, so the callback lists and the
 * previous map are only touched under that lock.
 */
package com.misalia.relution.services;

import android.os.DeadObjectException;
import android.os.RemoteException;

import app.device.DeviceManager;
import app.device.NetworkStatus;
import app.logging.Logger2;
import app.module.RequestFactory;
import app.session.SessionHolder;
import app.stats.NetworkStatsStore;

import com.misalia.relution.model.entities.common.NetworkStatsEntry;
import com.misalia.relution.model.security.DeviceCredentials;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Serves the companion apps the values they may read about this app's state: whether the device
 * is enrolled, its server and device id, whether it is online and how many bytes the app has
 * exchanged with the server. The values are read anew on each call; a callback registered for a
 * key hears when a later call finds its value changed.
 */
class KeyValueBinder extends IKeyValueService.KeyValueServiceStub {

    private final NetworkStatsStore networkStats;
    private final SessionHolder sessionHolder;
    private final NetworkStatus networkStatus;
    private final RequestFactory requestFactory;
    /**
     * Callback lists per key, created on first registration. The same callback registered twice is
     * added twice and hears each change twice.
     */
    private final Map<String, List<KeyValueCallback>> callbacks = new HashMap<>();
    /**
     * Map from the previous read. It starts empty, so on the first read every key looks changed: a
     * lookup of a new key gives null, which never equals a new KeyValue.
     */
    private Map<String, KeyValue> last = new HashMap<>();

    KeyValueBinder(NetworkStatsStore networkStats, DeviceManager deviceManager, SessionHolder sessionHolder,
                   NetworkStatus networkStatus, RequestFactory requestFactory) {
        this.networkStats = networkStats;
        this.sessionHolder = sessionHolder;
        this.networkStatus = networkStatus;
        this.requestFactory = requestFactory;
    }

    /**
     * Callbacks run synchronously while the binder's lock is held, so a slow callback delays other
     * reads and registrations.
     */
    private synchronized Map<String, KeyValue> readEntries() {
        DeviceCredentials credentials = sessionHolder.getCredentials();
        long bytes = 0;
        for (NetworkStatsEntry entry : networkStats.getEntries()) {
            // Negative counts are clamped to zero so they cannot lower the total: entries of 500,
            // -1 and 200 give 700.
            bytes += Math.max(0, entry.getBytes());
        }
        // A LinkedHashMap keeps the order in which the putInto calls add the entries, so
        // getAllEntries and getKeys return them in that order.
        Map<String, KeyValue> entries = new LinkedHashMap<>();
        new KeyValue("enrolled", credentials.isEnrolled()).putInto(entries);
        new KeyValue("serverUrl", requestFactory.getBaseUrl()).putInto(entries);
        new KeyValue("deviceUuid", credentials.getDeviceUuid()).putInto(entries);
        new KeyValue("online", networkStatus.isNetworkConnected()).putInto(entries);
        new KeyValue("bytesTransferred", bytes).putInto(entries);

        for (Map.Entry<String, KeyValue> entry : entries.entrySet()) {
            // A key missing from the previous map yields null and so counts as changed.
            if (!Objects.equals(last.get(entry.getKey()), entry.getValue())) {
                notifyChanged(entry.getValue(), callbacks.get(entry.getKey()));
            }
        }
        // The map is replaced only after notifying, so the next read compares against exactly what
        // this read returned.
        last = entries;
        return entries;
    }

    /**
     * A null list means no one registered for the key. A failing callback is logged and the loop
     * goes on. Only a DeadObjectException removes the listener, through the iterator so the list
     * is not changed mid-iteration; other remote errors keep it registered.
     */
    private static void notifyChanged(KeyValue value, List<KeyValueCallback> listeners) {
        if (listeners == null) {
            return;
        }
        for (Iterator<KeyValueCallback> it = listeners.iterator(); it.hasNext(); ) {
            KeyValueCallback listener = it.next();
            try {
                listener.onValueChanged(value);
            } catch (RemoteException e) {
                Logger2.warn("Key-value callback failed: %s", e);
                if (e instanceof DeadObjectException) {
                    it.remove();
                }
            }
        }
    }

    @Override
    public List getAllEntries() {
        // Copies the values into a new list, so later reads do not alter what the caller holds.
        return new ArrayList<>(readEntries().values());
    }

    @Override
    public KeyValue getEntry(String key) {
        // An unknown key returns null, yet still causes a full read and any change notifications.
        return readEntries().get(key);
    }

    @Override
    public String[] getKeys() {
        return readEntries().keySet().toArray(new String[0]);
    }

    @Override
    public synchronized void registerCallback(String key, KeyValueCallback callback) {
        // A null callback is ignored without error. A key that readEntries never produces is
        // stored but never notified.
        if (callback != null) {
            List<KeyValueCallback> listeners = callbacks.get(key);
            if (listeners == null) {
                listeners = new ArrayList<>();
                callbacks.put(key, listeners);
            }
            listeners.add(callback);
        }
    }
}
