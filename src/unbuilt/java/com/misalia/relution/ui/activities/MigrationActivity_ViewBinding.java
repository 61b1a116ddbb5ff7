/*
 * Binds the migration screen's coordinator layout, logo, message and status text, progress ring
 * and device-admin button into MigrationActivity, and sends taps on that button to
 * onEnableDeviceAdminClick. Every lookup is required and checked against the expected class. A
 * missing id or a mismatched view throws IllegalStateException and stops binding at that point,
 * leaving the later fields unassigned.
 */
package com.misalia.relution.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.misalia.relution.R;
import com.misalia.widgets.ProgressRing;

public class MigrationActivity_ViewBinding implements Unbinder {

    public MigrationActivity_ViewBinding(final MigrationActivity target, View source) {
        target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
        target.logo = Utils.findRequiredViewAsType(source, R.id.migration_logo, "field 'logo'", ImageView.class);
        target.message = Utils.findRequiredViewAsType(source, R.id.migration_message, "field 'message'", TextView.class);
        target.status = Utils.findRequiredViewAsType(source, R.id.migration_status, "field 'status'", TextView.class);
        target.working = Utils.findRequiredViewAsType(source, R.id.migration_working, "field 'working'", ProgressRing.class);
        View enableAdminView = Utils.findRequiredView(source, R.id.migration_enable_device_admin, "field 'enableAdminButton' and method 'onEnableDeviceAdminClick'");
        // The same view is stored as a Button and then given the listener; if the view is not a
        // Button, castView throws before the listener is attached.
        target.enableAdminButton = Utils.castView(enableAdminView, R.id.migration_enable_device_admin, "field 'enableAdminButton'", Button.class);
        enableAdminView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onEnableDeviceAdminClick();
            }
        });
    }

    public void unbind() {
    }

}
