/*
 * Binds the description activity's toolbar and its description and changelog TextViews from the
 * source view into the target's fields. The lookups throw with the field named if a view is absent
 * or of another type. unbind leaves the fields as they are.
 */
package com.misalia.relution.ui.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class AppDescriptionActivity_ViewBinding implements Unbinder {
  public AppDescriptionActivity_ViewBinding(AppDescriptionActivity target, View source) {
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.app_description_text, "field 'description'", TextView.class);
    target.changelog = Utils.findRequiredViewAsType(source, R.id.app_description_changelog, "field 'changelog'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
