/*
 * The constructor finds each sign-in view in the inflated source, stores it in the target
 * fragment's fields, and sends login and cancel taps to onSignIn and onCancel. unbind reverses
 * this by clearing those fields and then detaching the click listeners from the two views kept
 * here.
 */
package com.misalia.relution.ui.fragments;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.misalia.relution.R;

/**
 * Binds the sign-in views and click handlers. A missing id throws, and the message names the field
 * or method.
 */
public class EnrollmentSignInFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, so it also marks whether the bindings are still live.
   */
  private EnrollmentSignInFragment target;

  private View viewLogin;

  private View viewCancel;

  public EnrollmentSignInFragment_ViewBinding(final EnrollmentSignInFragment target,
      View source) {
    this.target = target;
    target.hint = Utils.findRequiredView(source, R.id.enrollment_sign_in_hint, "field 'hint'");
    target.loginBusy = Utils.findRequiredView(source, R.id.enrollment_sign_in_busy, "field 'loginBusy'");
    target.serverGroup = Utils.findRequiredView(source, R.id.enrollment_sign_in_server_group, "field 'serverGroup'");
    // The typed lookup also checks the view's class, so an id on the wrong kind of view fails here
    // rather than later in the fragment.
    target.serverUrl = Utils.findRequiredViewAsType(source, R.id.enrollment_sign_in_server_url, "field 'serverUrl'", AutoCompleteTextView.class);
    target.usernameGroup = Utils.findRequiredView(source, R.id.enrollment_sign_in_username_group, "field 'usernameGroup'");
    target.username = Utils.findRequiredViewAsType(source, R.id.enrollment_sign_in_username, "field 'username'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.enrollment_sign_in_password, "field 'password'", EditText.class);
    View view;
    // The accept view goes both to the target and to viewLogin, because unbind clears the target's
    // field before it removes the listener.
    view = Utils.findRequiredView(source, R.id.enrollment_sign_in_accept, "field 'loginButton' and method 'onSignIn'");
    target.loginButton = view;
    viewLogin = view;
    // Debounced so a quick double tap does not queue two login requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSignIn();
      }
    });
    // The cancel view is only needed for its click handler and is not stored in a field of the target.
    view = Utils.findRequiredView(source, R.id.enrollment_cancel, "method 'onCancel'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancel();
      }
    });
  }

  @Override
  public void unbind() {
    EnrollmentSignInFragment target = this.target;
    // The first unbind clears the field, so a second call throws here instead of reaching the
    // already cleared view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hint = null;
    target.loginBusy = null;
    target.serverGroup = null;
    target.serverUrl = null;
    target.usernameGroup = null;
    target.username = null;
    target.password = null;
    target.loginButton = null;

    // Each anonymous listener captures the fragment, so removing them keeps the views from holding
    // on to it after unbinding.
    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
