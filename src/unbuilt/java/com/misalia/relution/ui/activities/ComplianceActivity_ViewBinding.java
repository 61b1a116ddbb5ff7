/*
 * Binds the compliance screen's status icon and status texts, policy name and version, a progress
 * view and the policy list. Clicks on the icon and on the info text go to the activity's handlers.
 * A missing or mistyped view raises an error naming the field, and unbind releases nothing.
 */
package com.misalia.relution.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class ComplianceActivity_ViewBinding implements Unbinder {
  public ComplianceActivity_ViewBinding(final ComplianceActivity target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.compliance_status_icon, "field 'complianceIcon' and method 'onComplianceIconClicked'");
    target.complianceIcon = Utils.castView(view, R.id.compliance_status_icon, "field 'complianceIcon'", ImageView.class);
    // DebouncingOnClickListener drops clicks that follow too quickly on the first, so a fast
    // double tap runs onComplianceIconClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onComplianceIconClicked();
      }
    });
    target.complianceText = Utils.findRequiredViewAsType(source, R.id.compliance_status_text, "field 'complianceText'", TextView.class);
    // view is reused for the second clickable view; the icon's listener is already attached, so
    // reassigning the local loses nothing.
    view = Utils.findRequiredView(source, R.id.compliance_status_info, "field 'complianceInfo' and method 'onComplianceInfoClicked'");
    target.complianceInfo = Utils.castView(view, R.id.compliance_status_info, "field 'complianceInfo'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onComplianceInfoClicked();
      }
    });
    target.policyName = Utils.findRequiredViewAsType(source, R.id.compliance_policy_name, "field 'policyName'", TextView.class);
    target.policyVersion = Utils.findRequiredViewAsType(source, R.id.compliance_policy_version, "field 'policyVersion'", TextView.class);
    target.working = Utils.findRequiredView(source, R.id.compliance_working, "field 'working'");
    target.complianceList = Utils.findRequiredViewAsType(source, R.id.compliance_policy_list, "field 'complianceList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
