/*
 * Connects the overlay fragment's continue button in the inflated root view to onContinueClick;
 * findRequiredView fails with the given description if the layout lacks that id, and the
 * debouncing listener collapses rapid repeat clicks into one call.
 */
package com.misalia.relution.ui.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class KioskOnboardingOverlayFragment_ViewBinding implements Unbinder {
  public KioskOnboardingOverlayFragment_ViewBinding(final KioskOnboardingOverlayFragment target,
      View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.kiosk_onboarding_continue_button, "method 'onContinueClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContinueClick();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
