/*
 * Final kiosk onboarding step: it inflates its own layout, binds the finish button, and on each
 * click either starts kiosk configuration or, once the device is configured, moves onboarding to
 * the next step.
 */
package com.misalia.relution.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.misalia.relution.R;
import com.misalia.relution.managers.KioskSettings;
import com.misalia.relution.ui.fragments.base.BaseOnboardingFragment;

import javax.inject.Inject;

public class KioskOnboardingFinishFragment extends BaseOnboardingFragment {

    @Inject
    KioskSettings kioskSettings;

    @Override
    protected int getLayoutId() {
        // The layout is inflated directly in onCreateView below, not through this id.
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View root = layoutInflater.inflate(R.layout.fragment_kiosk_onboarding_finish, container, false);
        // Binding is what connects the finish button click to onFinishClick.
        ButterKnife.bind(this, root);
        return root;
    }

    @OnClick(R.id.kiosk_onboarding_finish_button)
    public void onFinishClick() {
        // On an unconfigured device, the click only starts configuration. A later click moves on
        // once isConfigured is true.
        if (kioskSettings.isConfigured()) {
            goToNextStep();
        } else {
            kioskSettings.configure();
        }
    }
}
