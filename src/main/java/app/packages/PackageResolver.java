package app.packages;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

public final class PackageResolver {

    private PackageResolver() {
    }

    /**
     * The activity that the intent resolves to, or null when none does or the lookup fails.
     */
    public static ResolveInfo resolveActivity(PackageManager pm, Intent intent, int flags) {
        try {
            return pm.resolveActivity(intent, flags);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
