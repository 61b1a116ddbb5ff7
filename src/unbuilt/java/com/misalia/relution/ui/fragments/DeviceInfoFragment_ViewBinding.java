/*
 * Binds DeviceInfoFragment's refresh layout and properties list by id, casting each to its field
 * type. A missing or wrongly typed view throws, with the field named in the message. The
 * constructor keeps no reference to the fragment.
 */
package com.misalia.relution.ui.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class DeviceInfoFragment_ViewBinding implements Unbinder {
    public DeviceInfoFragment_ViewBinding(DeviceInfoFragment deviceInfoFragment, View view) {
        deviceInfoFragment.refreshLayout = Utils.findRequiredViewAsType(view, R.id.device_info_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
        deviceInfoFragment.properties = Utils.findRequiredViewAsType(view, R.id.device_info_properties, "field 'properties'", RecyclerView.class);
    }
}
