package util;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/**
 * Remembers the device name last received, with the time it was received.
 */
public class DeviceNameCache {

    private String name;
    private long receivedAt;

    public synchronized void put(String name) {
        this.name = name;
        this.receivedAt = System.currentTimeMillis();
    }

    /**
     * Returns the remembered name while it is younger than maxAge, otherwise what the loader
     * gives.
     */
    public synchronized String get(long maxAge, TimeUnit unit, Supplier<String> loader) {
        if (name != null && System.currentTimeMillis() - receivedAt <= unit.toMillis(maxAge)) {
            return name;
        }
        return loader.get();
    }
}
