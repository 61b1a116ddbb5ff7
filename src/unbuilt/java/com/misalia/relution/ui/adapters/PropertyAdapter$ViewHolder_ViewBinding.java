/*
 * Binds the property name and value views when the row layout contains them. The optional lookup
 * leaves a field null when an id is absent, and the holder checks for that. A second unbind does
 * nothing.
 */
package com.misalia.relution.ui.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class PropertyAdapter$ViewHolder_ViewBinding implements Unbinder {
    private PropertyAdapter.ViewHolder target;

    public PropertyAdapter$ViewHolder_ViewBinding(PropertyAdapter.ViewHolder target, View source) {
        // Optional lookups let a row layout leave out either view without failing.
        target.propertyName  = Utils.findOptionalViewAsType(source, R.id.property_name,  "field 'propertyName'",  TextView.class);
        target.propertyValue = Utils.findOptionalViewAsType(source, R.id.property_value, "field 'propertyValue'", TextView.class);
        this.target = target;
    }

    @Override
    public void unbind() {
        PropertyAdapter.ViewHolder target = this.target;
        if (target == null) return;
        this.target = null;
        target.propertyName = null;
        target.propertyValue = null;
    }
}
