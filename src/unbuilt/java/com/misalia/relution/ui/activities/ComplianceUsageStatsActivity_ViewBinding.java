/*
 * Finds the continue button under the given view and routes its clicks, debounced, to
 * onContinueClick. The button is not kept in any field, and unbind releases nothing.
 */
package com.misalia.relution.ui.activities;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class ComplianceUsageStatsActivity_ViewBinding implements Unbinder {
  public ComplianceUsageStatsActivity_ViewBinding(final ComplianceUsageStatsActivity target,
      View source) {
    View view;
    // A missing button throws with the method name in the message, since no field is bound.
    view = Utils.findRequiredView(source, R.id.kiosk_onboarding_continue_button, "method 'onContinueClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
