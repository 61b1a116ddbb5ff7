/*
 * Enrollment step that obtains device admin and, when needed, a license before moving on. Each
 * activation registers for AdminStateEvent and shows either an action button or a checking state.
 * It also flags the next resume to start a 2.5 second progress-ring animation. The ring reports
 * back through onProgress: above 75 it may show the enabled text, and at 100 it re-checks the
 * state. That check calls nextStep when admin is active and the license is activated or not
 * required; otherwise it shows the right button again. Button clicks and admin-state events feed
 * into the same check.
 */
package com.misalia.relution.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.misalia.relution.R;
import com.misalia.relution.Relution;
import com.misalia.relution.core.events.AdminStateEvent;
import com.misalia.widgets.ProgressRing;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EnrollmentAdminFragment extends EnrollmentBaseFragment implements ProgressRing.ProgressListener {

    EventBus eventBus;

    @BindView(R.id.enrollment_enable_device_admin)
    Button mEnableAdminButton;

    @BindView(R.id.enrollment_admin_enabled)
    TextView mAdminEnabled;

    @BindView(R.id.enrollment_admin_busy)
    ProgressRing mBusy;

    // Set on activation so that the next resume starts the checking animation.
    private boolean resumePending;

    @Override
    public View onCreateView(LayoutInflater inflater,
                                       ViewGroup container,
                                       Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enrollment_admin, container, false);
        ButterKnife.bind(this, view);
        mAdminEnabled.setVisibility(View.GONE);
        // The ring runs from 0 to 100 in 2500 ms, and onProgress reacts above 75 and at 100.
        mBusy.setDuration(2500);
        mBusy.addListener(this);
        mBusy.setVisibility(View.GONE);
        mBusy.setProgress(0);
        return view;
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEvent(AdminStateEvent event) {
        this.refreshState();
    }

    /**
     * The binding class attaches this to the enable-admin button. The button is disabled first so
     * repeated taps do not start a second request; the show methods enable it again.
     */
    @OnClick
    @SuppressWarnings({"unused", "TypeMayBeWeakened"})
    void requestDeviceAdmin() {
        mEnableAdminButton.setEnabled(false);
        // Order matters: admin is requested first. Only when admin is active is a required license
        // that has not yet been requested asked for; otherwise the state is re-checked.
        if (!Relution.isDeviceAdminActive()) {
            Relution.requestDeviceAdmin(this.getActivity());
        } else if (Relution.isLicenseRequired() && !Relution.isLicenseRequested()) {
            Relution.requestLicense(true);
        } else {
            this.refreshState();
        }

    }

    @Override
    protected void onActivate() {
        super.onActivate();
        eventBus.register(this);
        // Paired with onResume, so the checking animation starts when the fragment is next resumed
        // rather than now.
        resumePending = true;
        this.updateState();
    }

    @Override
    protected void onDeactivate() {
        // The views and the bus may be null here, so each is checked before use. Resetting the
        // ring means a later animateTo starts from 0.
        if (mBusy != null) {
            mBusy.setProgress(0);
        }

        if (eventBus != null) {
            eventBus.unregister(this);
        }
        super.onDeactivate();
    }

    @Override
    public void onPause() {
        // Puts the ring back to 0 while the fragment is paused.
        if (mBusy != null) {
            mBusy.setProgress(0);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resumePending) {
            resumePending = false;
            this.showChecking();
        }
    }

    /**
     * Shows the button for the first missing requirement. With admin active and no license request
     * outstanding, it shows the checking state instead.
     */
    private void updateState() {
        if (!Relution.isDeviceAdminActive()) {
            this.showActivateButton();
        } else if (Relution.isLicenseRequired() && !Relution.isLicenseRequested()) {
            this.showLicenseButton();
        } else {
            this.showChecking();
        }
    }

    /**
     * When both requirements hold, the step completes through nextStep; otherwise the UI is
     * rebuilt for whatever is still missing.
     */
    private void refreshState() {
        if (this.isDeviceAdminEnabled()) {
            this.nextStep();
        } else {
            this.updateState();
        }
    }

    /**
     * True when admin is active and a license is either activated or not required. For example,
     * admin active with a license that is required but only requested gives false.
     */
    private boolean isDeviceAdminEnabled() {
        return Relution.isDeviceAdminActive()
                && (Relution.isLicenseActivated() || !Relution.isLicenseRequired());
    }

    private void showEnabledStatus() {
        if (this.isDeviceAdminEnabled()) {
            mAdminEnabled.setText(R.string.enrollment_admin_enabled);
            mAdminEnabled.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_msg_success, 0, 0, 0);
        }

    }

    /**
     * Progress is reset before animateTo so each check plays the full 0 to 100 run and ends in
     * onProgress(100).
     */
    private void showChecking() {
        mBusy.setProgress(0);
        mEnableAdminButton.setVisibility(View.GONE);
        mAdminEnabled.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mAdminEnabled.setText(R.string.enrollment_admin_checking);
        mAdminEnabled.setVisibility(View.VISIBLE);
        mBusy.setVisibility(View.VISIBLE);
        mBusy.animateTo(100, true);
    }

    private void showActivateButton() {
        mBusy.setVisibility(View.GONE);
        mAdminEnabled.setVisibility(View.GONE);
        mEnableAdminButton.setText(R.string.migration_admin_activate);
        mEnableAdminButton.setVisibility(View.VISIBLE);
        mEnableAdminButton.setEnabled(true);
    }

    private void showLicenseButton() {
        mBusy.setVisibility(View.GONE);
        mAdminEnabled.setVisibility(View.GONE);
        mEnableAdminButton.setText(R.string.migration_license_accept);
        mEnableAdminButton.setVisibility(View.VISIBLE);
        mEnableAdminButton.setEnabled(true);
    }

    @Override
    public void onProgress(float progress, int duration) {
        // Only exactly 100 triggers the state check. Values above 75 only update the text, and
        // showEnabledStatus writes nothing unless the requirements are met.
        if (progress == 100.0F) {
            this.refreshState();
        } else if (progress > 75.0F) {
            this.showEnabledStatus();
        }

    }
}
