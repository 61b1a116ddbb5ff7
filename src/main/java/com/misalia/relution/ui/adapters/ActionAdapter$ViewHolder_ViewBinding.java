/*
 * Looks up the three text views of an action row by id and assigns them to the holder's fields.
 * Each lookup fails with a message naming the field when the id is missing or is not a TextView,
 * and unbind leaves the fields set.
 */
package com.misalia.relution.ui.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class ActionAdapter$ViewHolder_ViewBinding implements Unbinder
{
    public ActionAdapter$ViewHolder_ViewBinding(ActionAdapter.ViewHolder target, View source)
    {
        target.type = Utils.findRequiredViewAsType(source, R.id.action_type, "field 'type'", TextView.class);
        target.created = Utils.findRequiredViewAsType(source, R.id.action_created, "field 'created'", TextView.class);
        target.message = Utils.findRequiredViewAsType(source, R.id.action_message, "field 'message'", TextView.class);
    }

    @Override
    public void unbind()
    {
    }
}
