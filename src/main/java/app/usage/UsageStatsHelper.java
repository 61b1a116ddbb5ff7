package app.usage;

import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;

/**
 * Usage access (PACKAGE_USAGE_STATS): whether the device offers it, whether this app holds it, and
 * which activity was moved to the front last.
 */
public class UsageStatsHelper {

    private static final long WINDOW_MILLIS = 60_000L;

    private final Context context;

    public UsageStatsHelper(Context context) {
        this.context = context;
    }

    /**
     * The device has a screen to grant usage access.
     */
    public static boolean isSupported(Context context) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Usage access is withheld from this app (not granted).
     */
    public static boolean isRestricted(Context context) {
        return !hasUsageStatsAccess(context);
    }

    public static boolean hasUsageStatsAccess(Context context) {
        AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
        if (appOps == null) {
            return false;
        }
        int mode = appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    public static boolean isUsageStatsAvailable(Context context) {
        return context.getSystemService(UsageStatsManager.class) != null;
    }

    /**
     * Usage access matters only where the device offers it.
     */
    public static boolean isUsageStatsAccessRequired(Context context) {
        return isUsageStatsAvailable(context) && isSupported(context);
    }

    public static boolean isUsageStatsAccessGranted(Context context) {
        return hasUsageStatsAccess(context);
    }

    public static boolean isUsageAccessRequired(Context context) {
        return isUsageStatsAccessRequired(context);
    }

    public static boolean isUsageAccessGranted(Context context) {
        return hasUsageStatsAccess(context);
    }

    public static boolean isUsageStatsRequired(Context context) {
        return isUsageStatsAccessRequired(context);
    }

    public static boolean isUsageStatsGranted(Context context) {
        return hasUsageStatsAccess(context);
    }

    public boolean isAvailable() {
        return isUsageStatsAvailable(context) && hasUsageStatsAccess(context);
    }

    /**
     * Usage events of the last minute can be read.
     */
    public boolean isReporting() {
        UsageStatsManager manager = context.getSystemService(UsageStatsManager.class);
        if (manager == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        return manager.queryEvents(now - WINDOW_MILLIS, now) != null;
    }

    /**
     * The activity last moved to the foreground within the last minute, or null.
     */
    public ComponentName topComponent() {
        UsageStatsManager manager = context.getSystemService(UsageStatsManager.class);
        if (manager == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        UsageEvents events = manager.queryEvents(now - WINDOW_MILLIS, now);
        if (events == null) {
            return null;
        }
        ComponentName top = null;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) {
                top = new ComponentName(event.getPackageName(), event.getClassName());
            }
        }
        return top;
    }
}
