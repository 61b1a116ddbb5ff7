/*
 * Generated binder that assigns AppListFragment's six bound views from the inflated layout. A
 * missing id or wrong view type throws with the field named in its description string. unbind is
 * empty, so the references stay set afterwards.
 */
package com.misalia.relution.ui.fragments.base;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class AppListFragment_ViewBinding implements Unbinder
{
    public AppListFragment_ViewBinding(AppListFragment target, View view)
    {
        target.layout = Utils.findRequiredView(view, R.id.layout, "field 'layout'");
        target.working = Utils.findRequiredView(view, R.id.app_list_working, "field 'working'");
        target.refreshLayout = Utils.findRequiredViewAsType(view, R.id.app_list_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.appListView = Utils.findRequiredViewAsType(view, R.id.app_list_recycler_view, "field 'appListView'", RecyclerView.class);
        target.networkInfo = Utils.findRequiredView(view, R.id.app_list_network_info, "field 'networkInfo'");
        target.networkInfoText = Utils.findRequiredViewAsType(view, R.id.app_list_network_info_text, "field 'networkInfoText'", TextView.class);
    }

    @Override
    public void unbind()
    {

    }
}
