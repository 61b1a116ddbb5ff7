/*
 * Base for the app's activities. On creation it colours the status bar from the theme and
 * registers a local receiver for the log-out broadcast, which it unregisters on destroy. logOut
 * broadcasts the sender's component, and every other registered activity finishes, so only the
 * sender stays. Each resume lets AlertPresenter supply an intent to start. Volley errors posted on
 * the event bus become error toasts. Helpers show or hide a status banner and report the status
 * bar height.
 */
package app.kiosk2;

import app.alert.AlertPresenter;
import app.packages.ToastHelper;
import app.packages.VolleyErrors;
import app.resources.IdIds;
import app.resources2.Attrs;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import display.DisplayUtils;

import app.base.ThemedActivity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.android.volley.VolleyError;

import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends ThemedActivity {

    /**
     * The receiver is created with each activity, so each live instance listens from onCreate
     * until onDestroy.
     */
    private final LogOutReceiver logOutReceiver = new LogOutReceiver();
    protected AlertPresenter intentProvider;

    /**
     * Matches either the GO editor action passed as the code or an Enter key event. With a null
     * event, only the code is compared.
     */
    public static boolean isEnterKey(int keyCode, KeyEvent event) {
        return (keyCode == EditorInfo.IME_ACTION_GO)
                || (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER));
    }

    protected void showStatus(@DrawableRes int iconRes, @StringRes int textRes) {
        showStatusWithDetail(iconRes, textRes, 0);
    }

    /**
     * A zero resource id leaves the icon or text unchanged, while a zero detail hides the detail
     * line. For example, showStatus passes 0, so any earlier detail disappears. Only the group is
     * checked for null; when it exists, both text views must exist in the layout too.
     */
    protected void showStatusWithDetail(@DrawableRes int iconRes, @StringRes int textRes, @StringRes int detailRes) {
        final View group = findViewById(IdIds.statusGroup);
        final TextView text = findViewById(IdIds.statusText);
        final TextView detail = findViewById(IdIds.statusDetail);

        if (group == null) {
            return;
        }

        if (iconRes != 0) {
            text.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        }
        if (textRes != 0) {
            text.setText(textRes);
        }
        if (detailRes != 0) {
            detail.setText(detailRes);
            detail.setVisibility(View.VISIBLE);
        } else {
            detail.setVisibility(View.GONE);
        }
        group.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TypedValue value = new TypedValue();
        // The resolved colour of the theme's status bar attribute ends up in value.data.
        getTheme().resolveAttribute(Attrs.statusBarColor, value, true);
        final int color = value.data;
        getWindow().setStatusBarColor(color);
        logOutReceiver.register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super stops log-out broadcasts from reaching an activity that is
        // being torn down.
        logOutReceiver.unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VolleyError error) {
        ToastHelper.showErrorMessage(VolleyErrors.getErrorMessage(this, error));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not just the first, so each time the presenter has an intent
        // pending, it is started.
        openStartupIntent();
    }

    protected void logOut() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        Intent intent = new Intent("com.misalia.relution.model.constants.ACTION_LOG_OUT");
        // The sender's own component rides along so LogOutReceiver can spare it.
        intent.putExtra("com.misalia.relution.constants.EXTRA_PATH", getComponentName());
        broadcastManager.sendBroadcast(intent);
    }

    protected int getStatusBarHeight() {
        // 25 dp converted to pixels is the fallback when the platform dimension is not found, in
        // which case getIdentifier returns 0.
        int statusBarHeight = DisplayUtils.dpToPx(25F);
        int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return identifier > 0 ? getResources().getDimensionPixelSize(identifier) : statusBarHeight;
    }

    protected void openStartupIntent() {
        // A null intent means nothing is pending, so nothing starts.
        final Intent intent = intentProvider.buildPendingIntent();
        if (intent != null) {
            startActivity(intent);
        }
    }

    protected void hideStatusBanner() {
        final View group = findViewById(IdIds.statusGroup);
        if (group != null) {
            group.setVisibility(View.GONE);
        }
    }

    private class LogOutReceiver extends BroadcastReceiver {

        public void register(Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.misalia.relution.model.constants.ACTION_LOG_OUT");
            LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
        }

        public void unregister(Context context) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            ComponentName component = intent.getParcelableExtra("com.misalia.relution.constants.EXTRA_PATH");
            // If the broadcast carries no component, the extra is null and never equals this
            // activity's component, so every registered activity finishes.
            if (!Objects.equals(component, getComponentName())) {
                finish();
            }
        }
    }

    /** The user has closed a message: an alert that the message shows ends with it. */
    protected void onMessageDismissed() {
        // setPackage limits this broadcast to receivers in this app's package.
        sendBroadcast(new android.content.Intent("com.misalia.relution.services.AlertService.CANCEL_ALERT").setPackage(getPackageName()));
    }
}
