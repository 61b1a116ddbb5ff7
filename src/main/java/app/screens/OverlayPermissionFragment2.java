/*
 * Onboarding step that asks for permission to draw over other apps. The button either fires the
 * listener at once when the permission is held or opens the overlay settings and starts polling
 * through the handler. Three paths can report success: onActivityResult and onResume fire the
 * listener, while run, after polling sees the permission, brings KioskOnboardingActivity forward.
 */
package app.screens;

import app.logging.Logger2;
import app.packages.ToastHelper;
import app.resources.IdIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.ui.fragments.ListenerTitledFragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.misalia.relution.ui.activities.KioskOnboardingActivity;

/**
 * Returns to {@link KioskOnboardingActivity} once the overlay permission has been granted.
 */
public class OverlayPermissionFragment2 extends ListenerTitledFragment implements Runnable {

    /**
     * Bound to the looper of the thread that creates the fragment, so run executes on that thread.
     */
    private final Handler handler = new Handler();
    Context context;

    @Override
    protected int getTitleRes() {
        return 0;
    }

    private boolean hasOverlayPermission() {
        // Uses the injected context, so injectContext must run before any check.
        return Settings.canDrawOverlays(context);
    }

    public void onOverlayButtonClick(View v) {

        if (!hasOverlayPermission()) {

            try {
                // The package: URI opens this app's own entry in the overlay settings instead of
                // the full list.
                final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getContext().getPackageName()));
                startActivityForResult(intent, 1);

            } catch (ActivityNotFoundException ex) {
                Logger2.error(ex, "Unable to access overlay permissions");

                String message = getString(ResourceIds.overlay_permission_settings);
                ToastHelper.show(ResourceIds.error_open_settings, message);
            }

            // poll until the permission has been granted
            handler.post(this);

        } else {
            fireListener();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 matches the settings launch above; the listener fires only if the
        // permission is now held, whatever the result code.
        if (requestCode == 1 && hasOverlayPermission()) {
            fireListener();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(StringIds.fragment_overlay_permission, container, false);

        root.findViewById(IdIds.button_grant).setOnClickListener(this::onOverlayButtonClick);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Coming back to this screen stops polling started by the button; the check below takes
        // its place.
        handler.removeCallbacks(this);

        if (hasOverlayPermission()) {

            fireListener();
        }
    }

    @Override
    public void onDestroy() {
        // Dropping pending runs keeps the handler from calling run after the fragment is
        // destroyed.
        handler.removeCallbacks(this);
        super.onDestroy();
    }

    @Override
    public void run() {

        // While the permission is missing, run posts itself again every 500 ms; once it is granted
        // it stops posting.
        if (hasOverlayPermission()) {

            Intent intent = new Intent(context, KioskOnboardingActivity.class);
            intent.putExtra("com.misalia.relution.constants.EXTRA_ID", StringIds.fragment_overlay_permission);
            // REORDER_TO_FRONT brings an existing onboarding instance forward; NEW_TASK is needed
            // because the injected context need not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } else {

            handler.postDelayed(this, 500);
        }
    }
}
