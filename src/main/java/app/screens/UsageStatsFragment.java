/*
 * Onboarding step that asks for usage access. The button fires the listener at once when access is
 * present, or opens the usage access settings and starts polling through the handler.
 * onActivityResult and onResume fire the listener once access is present, and polling brings
 * KioskOnboardingActivity forward when it sees access granted.
 */
package app.screens;

import app.logging.Logger2;
import app.packages.ToastHelper;
import app.resources.IdIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.ui.fragments.ListenerTitledFragment;
import app.usage.UsageStatsHelper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.misalia.relution.ui.activities.KioskOnboardingActivity;

/**
 * Returns to {@link KioskOnboardingActivity} once usage access has been granted.
 */
public class UsageStatsFragment extends ListenerTitledFragment implements Runnable {

    /**
     * Bound to the looper of the thread that creates the fragment; each run executes there.
     */
    private final Handler handler = new Handler();
    Context context;

    @Override
    protected int getTitleRes() {
        return 0;
    }

    private boolean hasUsageAccess() {
        // Access counts as present when the device does not require it, so such devices pass this
        // step at once.
        return !UsageStatsHelper.isUsageAccessRequired(context) || UsageStatsHelper.isUsageAccessGranted(context);
    }

    public void onUsageButtonClick(View v) {

        if (!hasUsageAccess()) {

            try {
                // This intent has no package URI, so the system's general usage access list opens.
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                startActivityForResult(intent, 1);

            } catch (ActivityNotFoundException ex) {
                Logger2.error(ex, "Unable to access usage stats activity");

                ToastHelper.show(ResourceIds.error_open_usage_settings);
            }

            // poll until access has been granted
            handler.post(this);

        } else {
            fireListener();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 matches the launch above; the result code is not checked, only whether
        // access is now present.
        if (requestCode == 1 && hasUsageAccess()) {
            fireListener();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(StringIds.fragment_usage_stats, container, false);

        root.findViewById(IdIds.button_grant).setOnClickListener(this::onUsageButtonClick);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resuming stops polling started by the button; the check below takes its place.
        handler.removeCallbacks(this);

        if (hasUsageAccess()) {

            fireListener();
        }
    }

    @Override
    public void onDestroy() {
        // Dropping pending runs keeps run from being called after the fragment is destroyed.
        handler.removeCallbacks(this);
        super.onDestroy();
    }

    @Override
    public void run() {

        // Without access, run posts itself again every 500 ms; once granted it stops posting.
        if (hasUsageAccess()) {

            Intent intent = new Intent(context, KioskOnboardingActivity.class);
            intent.putExtra("com.misalia.relution.constants.EXTRA_ID", StringIds.fragment_usage_stats);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // NEW_TASK is needed because the injected context need not be an activity;
            // REORDER_TO_FRONT reuses an existing onboarding instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } else {

            handler.postDelayed(this, 500);
        }
    }
}
