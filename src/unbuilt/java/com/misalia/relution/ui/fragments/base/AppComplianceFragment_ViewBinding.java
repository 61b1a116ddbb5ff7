/*
 * Generated binder that assigns the compliance fragment's five bound views from the inflated
 * layout, throwing if any id is missing or has the wrong type. unbind is empty, so the references
 * stay in place afterwards.
 */
package com.misalia.relution.ui.fragments.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class AppComplianceFragment_ViewBinding implements Unbinder
{
    public AppComplianceFragment_ViewBinding(AppComplianceFragment target, View view)
    {
        target.info = Utils.findRequiredView(view, R.id.app_compliance_info, "field 'info'");
        target.refreshLayout = Utils.findRequiredViewAsType(view, R.id.app_compliance_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.working = Utils.findRequiredView(view, R.id.app_compliance_working, "field 'working'");
        target.appList = Utils.findRequiredViewAsType(view, R.id.app_compliance_list_view, "field 'appList'", RecyclerView.class);
        target.switchView = Utils.findRequiredView(view, R.id.app_compliance_switch, "field 'switchView'");
    }

    @Override
    public void unbind()
    {

    }
}
