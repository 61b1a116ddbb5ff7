/*
 * Connects the password fragment's fields to the views in its layout and routes view events to its
 * handlers. Each lookup requires a view under the given id, and the description string names the
 * field and methods in the error raised when that view is absent. Both text fields share one
 * text-change handler, the password field also forwards editor actions, and the button forwards
 * clicks.
 */
package com.misalia.relution.ui.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class AcceptInvitationPasswordFragment_ViewBinding implements Unbinder {
  private TextWatcher usernameTextWatcher;

  private TextWatcher passwordTextWatcher;

  public AcceptInvitationPasswordFragment_ViewBinding(final AcceptInvitationPasswordFragment target,
      View source) {
    View view;
    target.layout = Utils.findRequiredView(source, R.id.accept_invitation_layout, "field 'layout'");
    view = Utils.findRequiredView(source, R.id.accept_invitation_username, "field 'username' and method 'onTextChanged'");
    // castView checks that the found view is an EditText, since the field has that type.
    target.username = Utils.castView(view, R.id.accept_invitation_username, "field 'username'", EditText.class);
    // Only onTextChanged forwards to the fragment; the before and after callbacks do nothing.
    usernameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(usernameTextWatcher);
    view = Utils.findRequiredView(source, R.id.accept_invitation_password, "field 'password', method 'onPasswordEditorAction', and method 'onTextChanged'");
    target.password = Utils.castView(view, R.id.accept_invitation_password, "field 'password'", EditText.class);
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // The fragment's result is passed back, so true marks the action as handled and false lets
        // the default editor behaviour run.
        return target.onPasswordEditorAction(p1, p2);
      }
    });
    passwordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(passwordTextWatcher);
    view = Utils.findRequiredView(source, R.id.accept_invitation_button, "field 'acceptInvitation' and method 'onAcceptInvitationClick'");
    target.acceptInvitation = view;
    // The debouncing listener drops a repeat click that arrives before the first one is handled,
    // so a double tap submits once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAcceptInvitationClick();
      }
    });
    target.busy = Utils.findRequiredView(source, R.id.accept_invitation_busy, "field 'busy'");
  }

  @Override
  public void unbind() {
  }
}
