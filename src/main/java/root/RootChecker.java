/*
 * Answers the root detection checks for this device. Most calls pass straight to a single RootBeer
 * check; the build type, developer setting, emulator and bootloader checks read system values
 * directly. This class keeps no result, so each call runs its check again.
 */
package root;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.scottyab.rootbeer.RootBeer;

/**
 * The root checks of the root detection policy, on top of RootBeer.
 */
public class RootChecker {

    private final Context context;
    private final RootBeer rootBeer;

    public RootChecker(Context context) {
        this.context = context;
        this.rootBeer = new RootBeer(context);
    }

    public boolean isRooted() {
        return rootBeer.isRooted();
    }

    public boolean hasSuBinary() {
        return rootBeer.checkForSuBinary();
    }

    public boolean hasRootManagementApp() {
        return rootBeer.detectRootManagementApps();
    }

    public boolean hasTestKeys() {
        return rootBeer.detectTestKeys();
    }

    public boolean hasDangerousProperties() {
        return rootBeer.checkForDangerousProps();
    }

    public boolean hasWritableSystem() {
        return rootBeer.checkForRWPaths();
    }

    public boolean hasSuperuserApp() {
        return rootBeer.checkSuExists();
    }

    public boolean hasBusybox() {
        return rootBeer.checkForBusyBoxBinary();
    }

    public boolean hasRootPackages() {
        return rootBeer.detectPotentiallyDangerousApps();
    }

    public boolean hasNativeRootLibraries() {
        // The native check runs only when the native library could be loaded; otherwise the answer
        // is false.
        return rootBeer.canLoadNativeLibrary() && rootBeer.checkForRootNative();
    }

    public boolean hasDebugBuild() {
        // eng and userdebug builds count, while a user build does not.
        return "eng".equals(Build.TYPE) || "userdebug".equals(Build.TYPE);
    }

    public boolean hasDeveloperSettings() {
        // A missing setting reads as 0, which means off.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
    }

    public boolean hasEmulator() {
        // Fingerprint and hardware names that emulator system images report.
        return Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
    }

    /** Only a device whose verified boot state is orange has an unlocked bootloader. */
    public boolean hasUnlockedBootloader() {
        try {
            // The class is reached by reflection because it is not part of the public SDK; the
            // property is read by its name.
            Object state = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, "ro.boot.verifiedbootstate");
            return "orange".equals(state);
        } catch (ReflectiveOperationException e) {
            // If the property cannot be read, the bootloader is treated as locked.
            return false;
        }
    }
}
