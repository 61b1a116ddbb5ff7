/*
 * Connects EnrollmentAdminFragment's fields to views by id and routes clicks on the enable-admin
 * button to requestDeviceAdmin. The button is looked up once, cast, and given the click listener,
 * so the field and the handler use the same view. Required lookups throw when an id is missing or
 * the view has another type.
 */
package com.misalia.relution.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.misalia.relution.R;
import com.misalia.widgets.ProgressRing;

public class EnrollmentAdminFragment_ViewBinding implements Unbinder {
    public EnrollmentAdminFragment_ViewBinding(final EnrollmentAdminFragment target, View source) {
        View view = Utils.findRequiredView(source, R.id.enrollment_enable_device_admin,
                "field 'mEnableAdminButton' and method 'requestDeviceAdmin'");
        target.mEnableAdminButton = Utils.castView(view, R.id.enrollment_enable_device_admin,
                "field 'mEnableAdminButton'", Button.class);
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // current one, on top of the button disabling done in requestDeviceAdmin. target is final
        // so the anonymous listener can capture it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.requestDeviceAdmin();
            }
        });

        target.mAdminEnabled = Utils.findRequiredViewAsType(source, R.id.enrollment_admin_enabled,
                "field 'mAdminEnabled'", TextView.class);
        target.mBusy = Utils.findRequiredViewAsType(source, R.id.enrollment_admin_busy,
                "field 'mBusy'", ProgressRing.class);
    }
}
