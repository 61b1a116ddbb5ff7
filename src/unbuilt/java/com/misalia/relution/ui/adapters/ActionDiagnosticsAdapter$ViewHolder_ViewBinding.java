/*
 * Resolves the four text views of a diagnostic row by id and stores them on the holder. Each
 * lookup fails with a message naming the field if the id is missing or is not a TextView, and
 * unbind does not reset the fields.
 */
package com.misalia.relution.ui.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class ActionDiagnosticsAdapter$ViewHolder_ViewBinding implements Unbinder
{
    public ActionDiagnosticsAdapter$ViewHolder_ViewBinding(ActionDiagnosticsAdapter.ViewHolder target, View source)
    {
        target.durationDelta = Utils.findRequiredViewAsType(source, R.id.action_duration_delta, "field 'durationDelta'", TextView.class);
        target.durationTotal = Utils.findRequiredViewAsType(source, R.id.action_duration_total, "field 'durationTotal'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.action_time, "field 'time'", TextView.class);
        target.data = Utils.findRequiredViewAsType(source, R.id.action_data, "field 'data'", TextView.class);
    }

    @Override
    public void unbind()
    {
    }
}
