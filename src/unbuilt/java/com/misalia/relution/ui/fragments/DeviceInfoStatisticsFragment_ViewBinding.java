/*
 * Assigns the fragment's statistics RecyclerView from the view with id device_info_statistics when
 * ButterKnife.bind runs; a missing or mistyped view makes the lookup throw.
 */
package com.misalia.relution.ui.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class DeviceInfoStatisticsFragment_ViewBinding implements Unbinder {
    public DeviceInfoStatisticsFragment_ViewBinding(DeviceInfoStatisticsFragment target, View source) {
        target.statistics = Utils.findRequiredViewAsType(source, R.id.device_info_statistics,
                "field 'statistics'", RecyclerView.class);
    }
}
