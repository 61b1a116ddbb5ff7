/*
 * Onboarding step that obtains usage-stats access and moves to the next step once access is
 * present. The continue button opens the system usage-access settings and starts a poll on the
 * handler that checks every 500 ms. When access appears, the poll brings KioskOnboardingActivity
 * to the front. onResume cancels the poll and advances, as does onActivityResult for request code
 * 1.
 */
package com.misalia.relution.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.misalia.relution.R;
import app.usage.UsageStatsHelper;
import com.misalia.relution.ui.activities.KioskOnboardingActivity;
import com.misalia.relution.ui.fragments.base.BaseOnboardingFragment;
import com.misalia.relution.util.MessageHelper;

import javax.inject.Inject;

import timber.log.Timber;

public class KioskOnboardingUsageStatsFragment extends BaseOnboardingFragment implements Runnable {
    @Inject
    Context context;

    /**
     * Created with the fragment, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    private final Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.removeCallbacks(this);

        if (hasUsageStatsAccess()) {
            goToNextStep();
        }
    }

    private boolean hasUsageStatsAccess() {
        // Access counts as present when UsageStatsHelper reports it is not required on this
        // device, or when it has been granted.
        return !UsageStatsHelper.isUsageStatsRequired(context) || UsageStatsHelper.isUsageStatsGranted(context);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_kiosk_onboarding_usage_stats, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @OnClick(R.id.kiosk_onboarding_continue_button)
    public void onContinueClick() {
        if (!hasUsageStatsAccess()) {
            try {
                // This settings screen is not scoped to this package, so the user has to find the
                // app in the list.
                Intent settingsIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                startActivityForResult(settingsIntent, 1);
            } catch (ActivityNotFoundException e) {
                Timber.e(e, "Unable to access usage stats activity");
                MessageHelper.showMessage(R.string.error_usage_stats_inaccessible);
            }

            // Polling starts even if the screen could not be opened.
            handler.post(this);
        } else {
            goToNextStep();
        }
    }

    // Polls until access is granted, then brings the onboarding back to the front
    @Override
    public void run() {
        if (hasUsageStatsAccess()) {
            Intent intent = new Intent(context, KioskOnboardingActivity.class);
            intent.putExtra("com.misalia.relution.constants.EXTRA_ID", R.layout.fragment_kiosk_onboarding_usage_stats);
            // Reorder-to-front brings an existing instance of the activity forward, and NEW_TASK
            // allows the start from a Context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            handler.postDelayed(this, 500);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (hasUsageStatsAccess()) {
                goToNextStep();
            }
        }
    }
}
