/*
 * A permission screen for drawing over other apps. It keeps the base class's request bookkeeping
 * but sends the user to the system overlay settings page instead of a runtime dialog.
 */
package app.screens;

import app.logging.Logger2;
import app.packages.PermissionRequester;
import app.packages.ToastHelper;
import app.resources.ResourceIds;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class OverlayPermissionFragment extends PermissionFragment {
    @Override // app.screens.PermissionFragment
    protected PermissionRequester createPermissionHelper() {
        return new PermissionRequester(this, "android.permission.SYSTEM_ALERT_WINDOW");
    }

    @Override // app.screens.PermissionFragment
    protected int getTitleResId() {
        return ResourceIds.overlayTitle;
    }

    @Override // app.screens.PermissionFragment
    protected int getActionResId() {
        return ResourceIds.overlayAction;
    }

    @Override // app.screens.PermissionFragment
    protected int getMessageResId() {
        return ResourceIds.overlayMessage;
    }

    // The overlay permission is granted in the system settings, not through a runtime request.
    @Override // app.screens.PermissionFragment
    protected void requestPermission() {
        // The base call marks the permission as requested and asks the helper first, so onResume
        // can later move on after the user returns.
        super.requestPermission();
        // If overlays are already allowed, the flow moves on at once and no settings page opens.
        if (Settings.canDrawOverlays(getContext())) {
            postCallback();
            return;
        }
        try {
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:com.misalia.relution")));
        } catch (ActivityNotFoundException e) {
            Logger2.logError(e, "Unable to access overlay permissions");
            // When no settings activity exists, the error is logged and a toast naming the app is
            // shown; the screen stays open.
            ToastHelper.showToast(ResourceIds.overlaySettingsError, getString(ResourceIds.appName));
        }
    }
}
