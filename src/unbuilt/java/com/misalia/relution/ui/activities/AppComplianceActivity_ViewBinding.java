/*
 * Stores the compliance screen's TabLayout and ViewPager, both found by id under source, in the
 * activity's fields. A missing or mistyped view throws with the field named, and unbind releases
 * nothing.
 */
package com.misalia.relution.ui.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.misalia.relution.R;

public class AppComplianceActivity_ViewBinding implements Unbinder {
  public AppComplianceActivity_ViewBinding(AppComplianceActivity target, View source) {
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.app_compliance_view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
