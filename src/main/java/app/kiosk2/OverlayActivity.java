/*
 * Keeps an edge handle view and an overlay monitor running over the kiosk screen while an overlay
 * is required and the app may draw overlays. updateOverlay runs on each global layout and on the
 * enable broadcast. It starts both when permission is held, or asks for permission once otherwise.
 * The permission screen's result can start the overlay, while the disable broadcast and onDestroy
 * stop it. The screenOn flag records whether both are running, so starting and stopping are
 * idempotent.
 */
package app.kiosk2;

import app.packages.ToastHelper;
import app.resources.ResourceIds;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.logging.Logger2;

import app.overlay.EdgeHandleView;
import app.overlay.OverlayMonitor;

import com.misalia.relution.Relution;

import java.util.Objects;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public abstract class OverlayActivity extends KioskActivity2 implements ViewTreeObserver.OnGlobalLayoutListener {

    private EdgeHandleView overlayPermissionHelper;
    private OverlayMonitor overlayMonitor;
    private OverlayStateReceiver overlayReceiver;
    /**
     * Set once the permission screen has been requested and never cleared, so each activity
     * instance asks at most once.
     */
    private boolean overlayShown;
    /**
     * True while the handle view is shown and the monitor runs.
     */
    private boolean screenOn;

    /**
     * Static entry points that the receiver uses, through its weak reference, to reach the private
     * overlay methods.
     */
    static void disableOverlay(OverlayActivity activity) {
        activity.stopOverlay();
    }

    static void enableOverlay(OverlayActivity activity) {
        activity.updateOverlay();
    }

    private void startOverlay() {
        // Does nothing when the overlay is not required or already running. The handle is shown
        // before the monitor starts, and stopOverlay undoes them in reverse order.
        if (isOverlayRequired()) {
            if (!screenOn) {
                overlayPermissionHelper.show();
                overlayMonitor.start();
                screenOn = true;
            }
        }
    }

    private void stopOverlay() {
        if (screenOn) {
            overlayMonitor.stop();
            overlayPermissionHelper.hide();
            screenOn = false;
        }
    }

    private boolean canDrawOverlays() {
        return Settings.canDrawOverlays(this);
    }

    private void requestOverlayPermission() {
        if (!overlayShown && !Settings.canDrawOverlays(this)) {
            overlayShown = true;
            // Opens the system overlay permission screen for this package; its outcome comes back
            // under request code 1.
            final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            try {
                startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException e) {
                // If no screen can handle the intent, the error is logged and a toast naming the
                // app is shown. overlayShown stays true, so the request is not retried.
                Logger2.logError(e, "Unable to access overlay permissions");
                String packageName = getString(ResourceIds.appName);
                ToastHelper.showMessage(ResourceIds.overlayPermissionError, packageName);
            }
        }
    }

    private void updateOverlay() {
        // This runs on every layout pass, so it returns at once when the overlay is already
        // running or not required.
        if (!screenOn && isOverlayRequired()) {
            if (canDrawOverlays()) {
                startOverlay();
            } else {
                requestOverlayPermission();
            }
        }
    }

    protected boolean isOverlayRequired() {
        if (Relution.isOverlayDisabled()) {
            return false;
        }
        // getStatusBarHeight falls back to a positive 25 dp. This is therefore false only when
        // overlays are disabled globally or the platform reports a height of 0.
        return getStatusBarHeight() > 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not used; the permission itself is checked again.
        if (requestCode == 1) {
            if (canDrawOverlays()) {
                startOverlay();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overlayPermissionHelper = new EdgeHandleView(this);
        overlayMonitor = new OverlayMonitor(this);
        overlayReceiver = new OverlayStateReceiver(this);
        overlayReceiver.register();
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before stopOverlay, so no enable broadcast can restart the
        // overlay during teardown.
        if (overlayReceiver != null) {
            overlayReceiver.unregister();
            overlayReceiver = null;
        }
        stopOverlay();
        super.onDestroy();
    }

    @Override
    public void onGlobalLayout() {
        updateOverlay();
    }

    private static class OverlayStateReceiver extends BroadcastReceiver {

        private final Context context;
        private final WeakReference<OverlayActivity> activityRef;

        public OverlayStateReceiver(OverlayActivity activity) {
            this.context = activity.getApplicationContext();
            this.activityRef = new WeakReference<>(activity);
        }

        public void register() {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.misalia.relution.model.constants.ACTION_DISABLE_KIOSK_OVERLAY");
            filter.addAction("com.misalia.relution.model.constants.ACTION_ENABLE_KIOSK_OVERLAY");
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
            manager.registerReceiver(this, filter);
        }

        public void unregister() {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            OverlayActivity activity = activityRef.get();
            // The activity may already be gone, because the receiver holds it only weakly.
            if (activity == null) {
                return;
            }
            String action = intent.getAction();
            // Any action other than the two registered ones is ignored.
            if (Objects.equals(action, "com.misalia.relution.model.constants.ACTION_DISABLE_KIOSK_OVERLAY")) {
                disableOverlay(activity);
            } else if (Objects.equals(action, "com.misalia.relution.model.constants.ACTION_ENABLE_KIOSK_OVERLAY")) {
                enableOverlay(activity);
            }
        }
    }
}
