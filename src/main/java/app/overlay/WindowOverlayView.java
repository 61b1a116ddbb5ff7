/*
 * Base view that shows and hides itself as its own window: subclasses supply the window layout
 * params, show adds this view with them, and hide removes it.
 */
package app.overlay;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

public abstract class WindowOverlayView extends View {

    private final WindowManager windowManager;

    public WindowOverlayView(Context context) {
        super(context);

        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Called on every show, so each show gets new params.
     */
    public abstract WindowManager.LayoutParams createLayoutParams();

    public void show() {
        WindowManager.LayoutParams params = createLayoutParams();

        windowManager.addView(this, params);
    }

    public void hide() {
        windowManager.removeView(this);
    }
}
