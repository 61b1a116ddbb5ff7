/*
 * Checks whether this app holds a permission, going through ContextCompat.
 */
package app.packages;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public final class PermissionChecker {

    private PermissionChecker() {
    }

    /**
     * True when this app holds the given permission.
     */
    public static boolean hasPermission(Context context, String permission) {
        // Anything other than PERMISSION_GRANTED, a denied permission included, gives false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkPermission(Context context, String permission) {
        return hasPermission(context, permission);
    }
}
