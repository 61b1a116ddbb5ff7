/*
 * Binds the imprint screen's web view and EULA text to the activity's fields and makes the open
 * source licenses view call onOssLicenseClicked on tap.
 */
package com.misalia.relution.ui.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class SupportImprintActivity_ViewBinding implements Unbinder {
    @Override
    public void unbind() {
    }

	public SupportImprintActivity_ViewBinding(final SupportImprintActivity activity, View view) {
		activity.imprint = Utils.findRequiredViewAsType(view, R.id.imprint_web_view, "field 'imprint'", WebView.class);
		activity.eula = Utils.findRequiredViewAsType(view, R.id.imprint_eula, "field 'eula'", TextView.class);
				// This view is not kept in a field; its click listener is the only binding. The
				// debouncing listener ignores a repeat click that arrives before it re-enables
				// itself.
				Utils.findRequiredView(view, R.id.imprint_oss_licenses, "method 'onOssLicenseClicked'")
                .setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        activity.onOssLicenseClicked();
                    }
                });

    }
}
