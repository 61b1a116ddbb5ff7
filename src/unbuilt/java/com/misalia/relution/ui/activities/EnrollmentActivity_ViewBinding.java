/*
 * Stores the enrollment ViewPager and its page indicator, found by id under source, in the
 * activity's fields. A missing or mistyped view throws with the field named, and unbind does
 * nothing.
 */
package com.misalia.relution.ui.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.misalia.relution.R;
import com.viewpagerindicator.PageIndicator;

public class EnrollmentActivity_ViewBinding implements Unbinder {
  public EnrollmentActivity_ViewBinding(EnrollmentActivity target, View source) {
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.enrollment_viewpager, "field 'viewPager'", ViewPager.class);
    target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.enrollment_viewpager_indicator, "field 'pageIndicator'", PageIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
