/*
 * Looks up the three text views of a permission row by id and stores them in the holder's fields,
 * failing if any id is absent or is not a TextView. unbind sets those fields back to null.
 */
package com.misalia.relution.ui.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class PermissionAdapter$ViewHolder_ViewBinding implements Unbinder {

    private final PermissionAdapter.ViewHolder target;

    public PermissionAdapter$ViewHolder_ViewBinding(PermissionAdapter.ViewHolder target,
                                      View source) {
        this.target = target;

        target.change = Utils.findRequiredViewAsType(source, R.id.permission_change, "field 'change'", TextView.class);
        target.name   = Utils.findRequiredViewAsType(source, R.id.permission_name,   "field 'name'"  , TextView.class);
        target.type   = Utils.findRequiredViewAsType(source, R.id.permission_type,   "field 'type'"  , TextView.class);
    }

    @Override
    public void unbind() {
        // No cleared state is tracked, so a repeated call just sets the same fields to null again.
        target.change = null;
        target.name   = null;
        target.type   = null;
    }
}
