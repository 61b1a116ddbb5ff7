/*
 * Wires the app detail screen's views into the activity's fields, each looked up by id in the
 * given root view. Every lookup is required, so a layout that lacks one of these ids, or holds the
 * wrong view type, makes construction throw with the field name in the message. No listeners are
 * attached, and unbind leaves the fields set.
 */
package com.misalia.relution.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.misalia.relution.R;
import com.misalia.widgets.AppBarBlurLayout;

public class SearchAndRequestDetailActivity_ViewBinding implements Unbinder {

	@Override
	public void unbind() {
	}

	public SearchAndRequestDetailActivity_ViewBinding(final SearchAndRequestDetailActivity activity, View view) {
		// layout and working are taken as plain View, so any view type fits those ids; every other
		// view is cast to the class named in its call.
		activity.layout = Utils.findRequiredView(view, R.id.drawer_layout, "field 'layout'");
		// The app bar must be the custom blur layout, not a standard app bar view.
		activity.appBarLayout = Utils.findRequiredViewAsType(view, R.id.app_bar_layout, "field 'appBarLayout'", AppBarBlurLayout.class);
		activity.coordinatorLayout = Utils.findRequiredViewAsType(view, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
		activity.nestedScrollView = Utils.findRequiredViewAsType(view, R.id.nested_scroll_view, "field 'nestedScrollView'", NestedScrollView.class);
		activity.iconBlur = Utils.findRequiredViewAsType(view, R.id.app_icon_blur, "field 'iconBlur'", ImageView.class);
		activity.working = Utils.findRequiredView(view, R.id.app_working, "field 'working'");
		activity.icon = Utils.findRequiredViewAsType(view, R.id.app_icon, "field 'icon'", ImageView.class);
		activity.name = Utils.findRequiredViewAsType(view, R.id.app_name, "field 'name'", TextView.class);
		activity.developer = Utils.findRequiredViewAsType(view, R.id.app_developer, "field 'developer'", TextView.class);
		activity.price = Utils.findRequiredViewAsType(view, R.id.app_price, "field 'price'", TextView.class);
		activity.actions = Utils.findRequiredViewAsType(view, R.id.app_action_toolbar, "field 'actions'", Toolbar.class);
		activity.gallery = Utils.findRequiredViewAsType(view, R.id.app_detail_gallery, "field 'gallery'", RecyclerView.class);
		activity.description = Utils.findRequiredViewAsType(view, R.id.app_detail_description, "field 'description'", TextView.class);
		activity.information = Utils.findRequiredViewAsType(view, R.id.app_detail_info, "field 'information'", RecyclerView.class);
	}

}
