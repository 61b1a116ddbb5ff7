package device;

import platform.AndroidVersion;

/**
 * The Knox API level of the device, 0 without Knox.
 */
public final class KnoxVersion {

    public static final int apiLevel = AndroidVersion.knoxApiLevel;

    private KnoxVersion() {
    }
}
