package platform;

import android.os.Build;

/**
 * The enterprise (Knox) API level of the device, read once. {@link #knoxVersion} is -1 on a
 * device without Knox, where the level fields are 0.
 */
public final class AndroidVersion {

    public static final int knoxVersion = readKnoxLevel();
    public static final int level = Math.max(knoxVersion, 0);
    public static final int sdkLevel = level;
    public static final int apiLevel = level;
    public static final int sdkInt = level;
    public static final int knoxApiLevel = level;
    /** The build the device runs. */
    public static final String description = Build.DISPLAY;

    private AndroidVersion() {
    }

    /** Knox's classes come with the device's system image, so a device without them has none. */
    private static int readKnoxLevel() {
        try {
            Class<?> manager = Class.forName("com.samsung.android.knox.EnterpriseDeviceManager");
            return (Integer) manager.getMethod("getAPILevel").invoke(null);
        } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
            return -1;
        }
    }
}
