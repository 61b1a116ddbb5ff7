/*
 * Assigns the fragment's refresh layout and RecyclerView fields from the inflated layout by view
 * id when ButterKnife.bind runs in onCreateView. findRequiredViewAsType throws if the id is
 * missing or the view has another type, and names the field in the message.
 */
package com.misalia.relution.ui.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class DeviceInfoServicesFragment_ViewBinding implements Unbinder {
    public DeviceInfoServicesFragment_ViewBinding(DeviceInfoServicesFragment target, View source) {
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.device_info_refresh,
                "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.properties = Utils.findRequiredViewAsType(source, R.id.device_info_services,
                "field 'properties'", RecyclerView.class);
    }
}
