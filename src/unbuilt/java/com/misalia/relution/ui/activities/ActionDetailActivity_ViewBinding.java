/*
 * Fills the action detail activity's fields with four TextViews, for type, creation, message and
 * time, and a RecyclerView for diagnostics. Each view is found by resource id under source and
 * cast to its type. A missing id or a wrong type ends in an exception that names the field, and
 * unbind clears nothing.
 */
package com.misalia.relution.ui.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class ActionDetailActivity_ViewBinding implements Unbinder {
  public ActionDetailActivity_ViewBinding(ActionDetailActivity target, View source) {
    target.type = Utils.findRequiredViewAsType(source, R.id.action_type, "field 'type'", TextView.class);
    target.created = Utils.findRequiredViewAsType(source, R.id.action_created, "field 'created'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.action_message, "field 'message'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.action_time, "field 'time'", TextView.class);
    target.diagnostics = Utils.findRequiredViewAsType(source, R.id.action_diagnostics, "field 'diagnostics'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
