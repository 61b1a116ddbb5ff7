/*
 * Describes a one-pixel-wide, full-height, non-focusable window strip pinned to the top end edge
 * of the screen, which the inherited show adds to the window manager.
 */
package app.overlay;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager.LayoutParams;

public class EdgeHandleView extends WindowOverlayView {

    public EdgeHandleView(Context context) {
        super(context);
    }

    private int getType() {
        // Android O and later require TYPE_APPLICATION_OVERLAY for app overlay windows; older
        // versions use the system overlay type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        return LayoutParams.TYPE_SYSTEM_OVERLAY;
    }

    @Override
    public LayoutParams createLayoutParams() {
        LayoutParams params = new LayoutParams();

        params.type = getType();
        params.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.END | Gravity.TOP;
        params.width = 1;
        params.height = LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.TRANSPARENT;

        return params;
    }
}
