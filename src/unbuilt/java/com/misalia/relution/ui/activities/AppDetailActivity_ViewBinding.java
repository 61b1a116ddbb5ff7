/*
 * Binds the app detail screen's coordinator layout, blurring app bar, tab layout, progress view
 * and ViewPager into the activity's fields by resource id. The working view is taken as a plain
 * View, and each of the others is cast to its declared type. A missing or mistyped view throws
 * with the field's name, and unbind releases nothing.
 */
package com.misalia.relution.ui.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.misalia.relution.R;
import com.misalia.widgets.AppBarBlurLayout;

public class AppDetailActivity_ViewBinding implements Unbinder {
  public AppDetailActivity_ViewBinding(AppDetailActivity target, View source) {
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarBlurLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.app_detail_tabs, "field 'tabLayout'", TabLayout.class);
    target.working = Utils.findRequiredView(source, R.id.app_detail_working, "field 'working'");
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.app_detail_view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
