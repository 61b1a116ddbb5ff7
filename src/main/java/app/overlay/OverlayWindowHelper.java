/*
 * Adds and removes a given view as a full-screen, transparent overlay window; show builds fresh
 * layout params on each call and hands them to the window manager, and hide removes the same view.
 */
package app.overlay;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

/**
 * Helper utility to create the layout parameters for an overlay window.
 */
public class OverlayWindowHelper {

    private final WindowManager windowManager;

    public OverlayWindowHelper(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    private LayoutParams createLayoutParams() {
        LayoutParams params = new LayoutParams();

        params.type = getWindowType();
        params.flags = getFlags();
        params.gravity = getGravity();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.TRANSPARENT;

        return params;
    }

    private int getFlags() {
        // Touches outside the window go to windows behind it, the overlay never takes key focus,
        // and it is laid out against the whole screen.
        return LayoutParams.FLAG_NOT_TOUCH_MODAL
                | LayoutParams.FLAG_NOT_FOCUSABLE
                | LayoutParams.FLAG_LAYOUT_IN_SCREEN;
    }

    private int getGravity() {
        return Gravity.LEFT | Gravity.TOP;
    }

    private int getWindowType() {
        // From Android O the application overlay type is required; earlier versions use
        // TYPE_SYSTEM_ERROR.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        return LayoutParams.TYPE_SYSTEM_ERROR;
    }

    public void show(View overlay) {
        final LayoutParams params = createLayoutParams();

        windowManager.addView(overlay, params);
    }

    /**
     * Expects a view previously added through show.
     */
    public void hide(View overlay) {
        windowManager.removeView(overlay);
    }
}
