/*
 * Assigns DeviceInfoActionsFragment's refresh layout and actions list, each looked up by id and
 * cast to its field type. A missing or mistyped view makes Butter Knife throw. ButterKnife.bind,
 * called in the fragment's onCreateView, locates and runs this constructor.
 */
package com.misalia.relution.ui.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class DeviceInfoActionsFragment_ViewBinding implements Unbinder {
    public DeviceInfoActionsFragment_ViewBinding(DeviceInfoActionsFragment deviceInfoActionsFragment, View view) {
        deviceInfoActionsFragment.refreshLayout = Utils.findRequiredViewAsType(view, R.id.device_info_actions_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
        deviceInfoActionsFragment.actions = Utils.findRequiredViewAsType(view, R.id.device_info_actions, "field 'actions'", RecyclerView.class);
    }
}
