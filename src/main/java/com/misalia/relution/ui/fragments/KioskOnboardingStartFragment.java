/*
 * Inflates the kiosk onboarding start screen and binds it with Butter Knife, so a tap on the
 * get-started button reaches onGetStartedClick, which passes it on through fireListener from the
 * base class.
 */
package com.misalia.relution.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.misalia.relution.R;
import app.ui.fragments.ListenerTitledFragment;

public class KioskOnboardingStartFragment extends ListenerTitledFragment {

    @Override
    protected int getTitleRes() {
        // Zero is never a valid Android resource id, so this screen supplies no title resource.
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View root = layoutInflater.inflate(R.layout.fragment_kiosk_onboarding_start, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @OnClick(R.id.kiosk_onboarding_get_started_button)
    public void onGetStartedClick() {
        fireListener();
    }
}
