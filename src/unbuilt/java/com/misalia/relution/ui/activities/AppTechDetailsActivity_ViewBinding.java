/*
 * Stores the tech details activity's toolbar and details RecyclerView, found by id under source,
 * in its fields. It fails with the field's name if either is missing or mistyped, and unbind does
 * nothing.
 */
package com.misalia.relution.ui.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class AppTechDetailsActivity_ViewBinding implements Unbinder {
  public AppTechDetailsActivity_ViewBinding(AppTechDetailsActivity target, View source) {
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.details = Utils.findRequiredViewAsType(source, R.id.tech_details_list, "field 'details'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
