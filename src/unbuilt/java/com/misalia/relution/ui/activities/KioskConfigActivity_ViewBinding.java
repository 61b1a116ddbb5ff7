/*
 * Connects five kiosk configuration buttons to matching methods on the activity, one click
 * listener per button, and keeps no view references in fields. Each lookup throws
 * IllegalStateException if the layout lacks that id, with the quoted description in the message,
 * so the constructor must run after the activity's content view is set.
 */
package com.misalia.relution.ui.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class KioskConfigActivity_ViewBinding implements Unbinder {

    public KioskConfigActivity_ViewBinding(final KioskConfigActivity target, View source) {
        // Debounced clicks share one flag across all buttons, so a click that arrives before the
        // previous click's reset has run on the main thread is ignored, and a double tap starts
        // the action only once.
        Utils.findRequiredView(source, R.id.kiosk_config_relution, "method 'startRelution'").setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.startRelution();
            }
        });
        Utils.findRequiredView(source, R.id.kiosk_config_store_release, "method 'startStoreRelease'").setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.startStoreRelease();
            }
        });
        Utils.findRequiredView(source, R.id.kiosk_config_user_compliance, "method 'startUserCompliance'").setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.startUserCompliance();
            }
        });
        Utils.findRequiredView(source, R.id.kiosk_config_support_device, "method 'startSupportDevice'").setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.startSupportDevice();
            }
        });
        Utils.findRequiredView(source, R.id.kiosk_config_exit, "method 'disableKiosk'").setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.disableKiosk();
            }
        });
    }

    public void unbind() {
    }

}
