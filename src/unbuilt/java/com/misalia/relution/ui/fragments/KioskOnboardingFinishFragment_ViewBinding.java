/*
 * Connects the finish fragment's finish button in the inflated root view to onFinishClick;
 * findRequiredView fails with the given description if the layout lacks that id, and the
 * debouncing listener collapses rapid repeat clicks into one call.
 */
package com.misalia.relution.ui.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class KioskOnboardingFinishFragment_ViewBinding implements Unbinder {
  public KioskOnboardingFinishFragment_ViewBinding(final KioskOnboardingFinishFragment target,
      View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.kiosk_onboarding_finish_button, "method 'onFinishClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFinishClick();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
