/*
 * Onboarding step that asks for permission to draw over other apps and moves to the next step once
 * it is granted. The continue button opens the system overlay settings for this package and starts
 * a poll on the handler that checks the permission every 500 ms. When the poll sees the
 * permission, it brings KioskOnboardingActivity to the front. The step then advances from onResume
 * or onActivityResult, and onResume also cancels any pending poll.
 */
package com.misalia.relution.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.misalia.relution.R;
import com.misalia.relution.ui.activities.KioskOnboardingActivity;
import com.misalia.relution.ui.fragments.base.BaseOnboardingFragment;
import com.misalia.relution.util.MessageHelper;

import javax.inject.Inject;

import timber.log.Timber;

public class KioskOnboardingOverlayFragment extends BaseOnboardingFragment implements Runnable {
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
        // Returning here makes further polling pointless, and the check below advances if the
        // permission was granted in the meantime.
        handler.removeCallbacks(this);

        if (hasOverlayPermission()) {
            goToNextStep();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View root = layoutInflater.inflate(R.layout.fragment_kiosk_onboarding_overlay, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @OnClick(R.id.kiosk_onboarding_continue_button)
    public void onContinueClick() {
        if (!hasOverlayPermission()) {
            try {
                Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getContext().getPackageName()));
                startActivityForResult(settingsIntent, 1);
            } catch (ActivityNotFoundException e) {
                Timber.e(e, "Unable to access overlay permissions");

                MessageHelper.showMessage(R.string.error_overlay_permissions_inaccessible, getString(R.string.app_name));
            }

            // Polling starts even when the settings screen could not be opened, so a grant made
            // elsewhere still brings the onboarding back.
            handler.post(this);
        } else {
            goToNextStep();
        }
    }

    private boolean hasOverlayPermission() {
        // Before Android 6.0 there is no runtime overlay permission, so it counts as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            return Settings.canDrawOverlays(context);
        }
    }

    // Polls until the permission is granted, then brings the onboarding back to the front
    @Override
    public void run() {
        if (hasOverlayPermission()) {
            Intent intent = new Intent(context, KioskOnboardingActivity.class);
            // EXTRA_ID carries this step's layout id to KioskOnboardingActivity.
            intent.putExtra("com.misalia.relution.constants.EXTRA_ID", R.layout.fragment_kiosk_onboarding_overlay);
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
            if (hasOverlayPermission()) {
                goToNextStep();
            }
        }
    }
}
