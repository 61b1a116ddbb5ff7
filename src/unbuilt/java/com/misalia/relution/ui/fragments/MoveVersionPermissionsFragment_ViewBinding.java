/*
 * Looks up the three views the permissions fragment declares and stores them in its fields. unbind
 * clears those fields again.
 */
package com.misalia.relution.ui.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.misalia.relution.R;

/**
 * All three views are required, so a layout missing one fails at bind time. No listeners are
 * attached.
 */
public class MoveVersionPermissionsFragment_ViewBinding implements Unbinder {
  private MoveVersionPermissionsFragment target;

  public MoveVersionPermissionsFragment_ViewBinding(MoveVersionPermissionsFragment fragment, View view) {
    this.target = fragment;
    fragment.assignee = Utils.findRequiredView(view, R.id.move_version_assignee, "field 'assignee'");
    fragment.assigneeName = Utils
        .findRequiredViewAsType(view, R.id.move_version_assignee_name, "field 'assigneeName'", TextView.class);
    fragment.permissions = Utils
        .findRequiredViewAsType(view, R.id.move_version_permissions, "field 'permissions'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MoveVersionPermissionsFragment target = this.target;
    // A second unbind throws instead of being ignored, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the fields are cleared. No listeners were attached, so there is nothing to detach.
    target.assignee = null;
    target.assigneeName = null;
    target.permissions = null;
  }
}
