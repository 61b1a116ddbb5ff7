/*
 * Adds kiosk behaviour on top of the pager activity. While resumed it is registered on the event
 * bus and re-evaluates the keep-screen-on window flag on resume and on each screen state event. It
 * finishes when the local exit-kiosk broadcast arrives. The screen stays on only when the
 * screensaver setting is off, kioskSettings reports running and kioskManager reports charging. Two
 * helpers walk a view tree to detach background drawables.
 */
package app.kiosk2;

import app.action.KioskScreen;
import app.device.BatteryMonitor;

import app.events.ScreenStateEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.ThreadMode;

public abstract class KioskActivity2 extends PagerActivity {

    private KioskExitReceiver kioskReceiver;
    protected EventBus eventBus;
    protected BatteryMonitor kioskManager;
    protected KioskScreen kioskSettings;

    private boolean isKioskActive() {
        // A missing kioskManager counts as inactive instead of failing.
        return kioskManager != null && kioskManager.isCharging();
    }

    /**
     * Detaches and clears each background, recursing into groups but not into a RecyclerView,
     * whose children the recycler manages. The children stay attached.
     */
    protected void recycleViewTree(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
            ViewCompat.setBackground(view, null);
        }
        if (view instanceof ViewGroup && !(view instanceof RecyclerView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                recycleViewTree(group.getChildAt(i));
            }
        }
    }

    protected boolean isScreenSaverEnabled() {
        // A missing setting returns the default -1, which counts as disabled; only the value 1
        // means enabled.
        int result = Settings.Secure.getInt(getContentResolver(), "screensaver_enabled", -1);
        return result == 1;
    }

    protected void updateKeepScreenOn() {
        // All three conditions must hold. For example, a running kiosk on a charging device with
        // the screensaver on still clears the flag.
        final boolean keepScreenOn = !isScreenSaverEnabled() && kioskSettings.isRunning() && isKioskActive();
        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Unlike recycleViewTree, this keeps each background and empties every non-RecyclerView group
     * after its children are released, so the tree is taken apart from the bottom up.
     */
    protected void releaseViewTree(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup && !(view instanceof RecyclerView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                releaseViewTree(group.getChildAt(i));
            }
            group.removeAllViews();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each instance gets its own receiver, tied to this activity only through a weak
        // reference.
        kioskReceiver = new KioskExitReceiver(this);
        kioskReceiver.register();
    }

    @Override
    protected void onDestroy() {
        if (kioskReceiver != null) {
            kioskReceiver.unregister();
            // Clearing the field after unregistering makes a repeated destroy a no-op.
            kioskReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Unregistering here and registering in onResume limit the subscription to the resumed
        // period. EventBus rejects a second registration of the same subscriber, so these two
        // calls must stay paired.
        eventBus.unregister(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is brought up to date before events start arriving.
        updateKeepScreenOn();
        eventBus.register(this);
        if (!kioskSettings.isActive()) {
            kioskSettings.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScreenStateEvent event) {
        updateKeepScreenOn();
    }

    private static class KioskExitReceiver extends BroadcastReceiver {

        private final Context context;
        private final WeakReference<Activity> activityRef;

        public KioskExitReceiver(Activity activity) {
            // Only the application context is kept, for registering and unregistering, plus a weak
            // reference to the activity, so the receiver does not keep a finished activity alive.
            // A cleared reference turns the broadcast into a no-op.
            this.context = activity.getApplicationContext();
            this.activityRef = new WeakReference<>(activity);
        }

        public void register() {
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.misalia.relution.model.constants.ACTION_EXIT_KIOSK");
            manager.registerReceiver(this, filter);
        }

        public void unregister() {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Activity activity = activityRef.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
