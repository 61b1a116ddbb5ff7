package app.overlay;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import app.device.DeviceManager;
import app.resources.ResourceIds;

/**
 * Covers the screen with the warning that disabling the device administrator removes the device
 * from management; a tap on it closes it.
 */
public class OverlayView extends TextView {

    public OverlayView(Context context, DeviceManager deviceManager, OverlayWindowHelper windowHelper) {
        super(context);

        setText(ResourceIds.disableAdminWarning);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xCC000000);
        int padding = (int) (32 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setOnClickListener(view -> windowHelper.hide(this));
    }
}
