/*
 * Connects the start fragment's get-started button in the inflated root view to onGetStartedClick;
 * findRequiredView fails with the given description if the layout lacks that id, and the
 * debouncing listener collapses rapid repeat clicks into one call.
 */
package com.misalia.relution.ui.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class KioskOnboardingStartFragment_ViewBinding implements Unbinder {
  public KioskOnboardingStartFragment_ViewBinding(final KioskOnboardingStartFragment target,
      View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.kiosk_onboarding_get_started_button, "method 'onGetStartedClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGetStartedClick();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
