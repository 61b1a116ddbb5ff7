package platform;

import android.os.Build;

/**
 * The enterprise (Knox) API level of the device, read once. {@link #knoxVersion} is -1 on a
 * device without Knox, where the level fields are 0. The fields are not final, so that a test can
 * stand for a Knox device.
 */
public final class AndroidVersion {

    public static int knoxVersion = readKnoxLevel();
    public static int level = Math.max(knoxVersion, 0);
    public static int sdkLevel = level;
    public static int apiLevel = level;
    public static int sdkInt = level;
    public static int knoxApiLevel = level;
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
