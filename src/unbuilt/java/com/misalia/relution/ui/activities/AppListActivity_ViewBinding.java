/*
 * Binds the app list screen's tab layout, coordinator layout, ViewPager and working view, the last
 * as a plain View, from source into the activity's fields. Each lookup fails with a message naming
 * the field when the id is missing or the type differs. unbind does nothing.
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

public class AppListActivity_ViewBinding implements Unbinder {
  public AppListActivity_ViewBinding(AppListActivity target, View source) {
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.app_list_coordinator, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.app_list_view_pager, "field 'viewPager'", ViewPager.class);
    target.working = Utils.findRequiredView(source, R.id.app_list_working, "field 'working'");
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
