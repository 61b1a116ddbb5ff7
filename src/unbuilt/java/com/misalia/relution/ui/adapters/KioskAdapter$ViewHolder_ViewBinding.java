/*
 * Binds the app_name text view into a kiosk adapter holder and clears it again on unbind; the
 * entry and folder holder bindings extend this class and call this constructor before binding
 * their own views.
 */
package com.misalia.relution.ui.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class KioskAdapter$ViewHolder_ViewBinding implements Unbinder {
    private KioskAdapter.ViewHolder target;

    public KioskAdapter$ViewHolder_ViewBinding(final KioskAdapter.ViewHolder target, View source) {
        this.target = target;
        // Both holder bindings call this first, so app_name is bound for every kiosk layout.
        target.name = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'name'", TextView.class);
    }

    @Override
    public void unbind() {
        KioskAdapter.ViewHolder target = this.target;
        // A repeated unbind returns here, because the first call has already cleared target.
        if (target == null) {
            return;
        }
        this.target = null;
        target.name = null;
    }
}
