package com.misalia.relution.ui.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class KioskAdapter$ViewHolder_ViewBinding implements Unbinder {
    public KioskAdapter$ViewHolder_ViewBinding(final KioskAdapter.ViewHolder target, View source) {
        // Both holder bindings call this first, so app_name is bound for every kiosk layout.
        target.name = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'name'", TextView.class);
    }
}
