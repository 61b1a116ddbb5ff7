package app.overlay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * While started, checks twice a second whether the kiosk activity has lost the window focus to a
 * system window such as the notification shade, and closes the system dialogs when it has.
 */
public class OverlayMonitor implements Runnable {

    private static final long INTERVAL_MILLIS = 500L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public OverlayMonitor(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        handler.removeCallbacks(this);
        handler.postDelayed(this, INTERVAL_MILLIS);
    }

    public void stop() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (!activity.isFinishing() && !activity.hasWindowFocus()) {
            activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
        handler.postDelayed(this, INTERVAL_MILLIS);
    }
}
