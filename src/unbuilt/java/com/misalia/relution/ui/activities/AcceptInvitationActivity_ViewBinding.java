/*
 * Binds four views of the accept-invitation layout into the activity's fields by resource id: a
 * root layout, a ViewPager, a footer and a version TextView. Each lookup throws with a message
 * naming the field when the id is missing or the view has another type. unbind does nothing, so
 * the fields keep their views.
 */
package com.misalia.relution.ui.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class AcceptInvitationActivity_ViewBinding implements Unbinder {
  public AcceptInvitationActivity_ViewBinding(AcceptInvitationActivity target, View source) {
    target.layout = Utils.findRequiredView(source, R.id.accept_invitation_layout, "field 'layout'");
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.accept_invitation_container, "field 'viewPager'", ViewPager.class);
    target.footer = Utils.findRequiredView(source, R.id.accept_invitation_footer, "field 'footer'");
    target.version = Utils.findRequiredViewAsType(source, R.id.accept_invitation_info_version, "field 'version'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
