/*
 * Wires a workflow step row's views to its holder: the constructor looks up the required filter
 * button, stores it in the holder's button field and routes debounced clicks on it to the holder's
 * click handler.
 */
package com.misalia.relution.ui.adapters;

import android.view.View;
import android.widget.CheckedTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class WorkflowStepAdapter$ViewHolder_ViewBinding implements Unbinder {
  public WorkflowStepAdapter$ViewHolder_ViewBinding(final WorkflowStepAdapter.ViewHolder target,
      View source) {
    View view;
    // The description string names both the field and the click method, so a missing view is
    // reported for both uses.
    view = Utils.findRequiredView(source, R.id.filter_button, "field 'button' and method 'onButtonClick'");
    target.button = Utils.castView(view, R.id.filter_button, "field 'button'", CheckedTextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The binding keeps no references that need releasing.
  }
}
