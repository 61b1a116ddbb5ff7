/*
 * Binds three required text views of SafeModeActivity: the description line and the expected and
 * actual version labels. No listeners are attached, and a missing id or a view that is not a
 * TextView throws IllegalStateException.
 */
package com.misalia.relution.ui.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class SafeModeActivity_ViewBinding implements Unbinder {

    public SafeModeActivity_ViewBinding(SafeModeActivity target, View source) {
        target.description = Utils.findRequiredViewAsType(source, R.id.safe_mode_line3, "field 'description'", TextView.class);
        target.expectedVersion = Utils.findRequiredViewAsType(source, R.id.safe_mode_expected_version, "field 'expectedVersion'", TextView.class);
        target.actualVersion = Utils.findRequiredViewAsType(source, R.id.safe_mode_actual_version, "field 'actualVersion'", TextView.class);
    }

    public void unbind() {
    }

}
