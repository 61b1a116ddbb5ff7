/*
 * Binds the device info tab strip and view pager, looked up by id in the given root view, to the
 * activity's fields; both lookups are required and typed, so a missing view or wrong type throws.
 */
package com.misalia.relution.ui.activities;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.misalia.relution.R;

public class SupportDeviceInfoActivity_ViewBinding implements Unbinder {
	@Override
	public void unbind() {
	}

	public SupportDeviceInfoActivity_ViewBinding(final SupportDeviceInfoActivity activity, View view) {
		activity.tabLayout = Utils.findRequiredViewAsType(view, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
		activity.viewPager = Utils.findRequiredViewAsType(view, R.id.device_info_view_pager, "field 'viewPager'", ViewPager.class);
	}
}
