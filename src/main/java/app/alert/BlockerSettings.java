package app.alert;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Settings of the app blocker.
 */
public final class BlockerSettings {

    /**
     * The system's own screens that stay usable while apps are blocked: the system UI, the
     * settings (to grant what a policy asks for) and the package installer (to remove a blocked
     * app).
     */
    private static final Set<String> EXEMPT_PACKAGES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "android",
            "com.android.systemui",
            "com.android.settings",
            "com.android.packageinstaller",
            "com.google.android.packageinstaller",
            "com.google.android.permissioncontroller")));

    private BlockerSettings() {
    }

    /** The packages that are never blocked while blocking is active. */
    public static Set<String> exemptPackages() {
        return EXEMPT_PACKAGES;
    }

    /** The unit of the delay after which the running blocker processes the pending actions. */
    public static TimeUnit rescheduleUnit() {
        return TimeUnit.MINUTES;
    }
}
