/*
 * Looks up the terms-and-conditions ViewPager and its page indicator under the given view and
 * stores them in the activity's fields. It fails with the field's name when either view is missing
 * or mistyped. unbind releases nothing.
 */
package com.misalia.relution.ui.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.misalia.relution.R;
import com.viewpagerindicator.PageIndicator;

public class AcceptTermsAndConditionsActivity_ViewBinding implements Unbinder {
  public AcceptTermsAndConditionsActivity_ViewBinding(AcceptTermsAndConditionsActivity target,
      View source) {
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.terms_and_conditions_viewpager, "field 'viewPager'", ViewPager.class);
    target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.terms_and_conditions_viewpager_indicator, "field 'pageIndicator'", PageIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
