/*
 * Connects the user-data fragment's fields to the views in its layout and routes view events to
 * its handlers. Each required lookup fails with the description string when the id is absent from
 * the layout, and typed lookups also check the view's class. Both name fields share one
 * text-change handler, the checkbox forwards its checked state, and the button forwards clicks
 * through a debouncing listener.
 */
package com.misalia.relution.ui.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class AcceptInvitationUserFragment_ViewBinding implements Unbinder {
  private TextWatcher firstNameTextWatcher;

  private TextWatcher lastNameTextWatcher;

  public AcceptInvitationUserFragment_ViewBinding(final AcceptInvitationUserFragment target,
      View source) {
    View view;
    target.layout = Utils.findRequiredView(source, R.id.accept_invitation_layout, "field 'layout'");
    target.logo = Utils.findRequiredView(source, R.id.accept_invitation_logo, "field 'logo'");
    // findRequiredViewAsType does the lookup and the class check in one call, since no listener is
    // attached to the message view.
    target.message = Utils.findRequiredViewAsType(source, R.id.accept_invitation_message, "field 'message'", TextView.class);
    view = Utils.findRequiredView(source, R.id.accept_invitation_first_name, "field 'firstName' and method 'onTextChanged'");
    target.firstName = Utils.castView(view, R.id.accept_invitation_first_name, "field 'firstName'", EditText.class);
    // Only onTextChanged forwards, clearing both name errors on any edit; the other two callbacks
    // do nothing.
    firstNameTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(firstNameTextWatcher);
    view = Utils.findRequiredView(source, R.id.accept_invitation_last_name, "field 'lastName' and method 'onTextChanged'");
    target.lastName = Utils.castView(view, R.id.accept_invitation_last_name, "field 'lastName'", EditText.class);
    lastNameTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(lastNameTextWatcher);
    // The new checked state is passed straight through, so the button's enabled state follows
    // every tick and untick.
    view = Utils.findRequiredView(source, R.id.accept_invitation_eula, "field 'eula' and method 'onEulaCheckedChanged'");
    target.eula = Utils.castView(view, R.id.accept_invitation_eula, "field 'eula'", CheckBox.class);
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onEulaCheckedChanged(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.accept_invitation_button, "field 'acceptInvitation' and method 'onAcceptInvitationClick'");
    target.acceptInvitation = view;
    // The debouncing listener drops a second click that arrives before the first is handled, so a
    // double tap submits once.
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
