package progress;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * Shows a hint view for a while: it slides in with one animation and, after the duration, out with
 * the other.
 */
public class ProgressController {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final View view;
    private final int enterAnimation;
    private final int exitAnimation;
    private final long duration;
    private final Runnable hide = this::hide;
    private boolean showing;

    public ProgressController(View view, int enterAnimation, int exitAnimation, long duration) {
        this.view = view;
        this.enterAnimation = enterAnimation;
        this.exitAnimation = exitAnimation;
        this.duration = duration;
    }

    public boolean isShowing() {
        return showing;
    }

    /** Shows the view; it hides itself after the duration. */
    public void show() {
        showing = true;
        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), enterAnimation));
        handler.removeCallbacks(hide);
        handler.postDelayed(hide, duration);
    }

    public void hide() {
        handler.removeCallbacks(hide);
        if (!showing) {
            return;
        }
        showing = false;
        view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), exitAnimation));
        view.setVisibility(View.GONE);
    }
}
