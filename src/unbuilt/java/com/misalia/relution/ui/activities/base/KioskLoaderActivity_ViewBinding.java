/*
 * Assigns the kiosk root layout and debug text to the activity's fields by id; both lookups are
 * required, and the debug view must be a TextView or construction throws.
 */
package com.misalia.relution.ui.activities.base;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class KioskLoaderActivity_ViewBinding implements Unbinder {
    @Override
    public void unbind() {

    }

	public KioskLoaderActivity_ViewBinding(final KioskLoaderActivity activity, View view) {
		activity.layout = Utils.findRequiredView(view, R.id.kiosk_layout, "field 'layout'");
		activity.kioskDebugInfo = Utils.findRequiredViewAsType(view, R.id.kiosk_debug_info, "field 'kioskDebugInfo'", TextView.class);
	}

}
