/*
 * Binds an EnrollmentGetTypeFragment's views to its fields and forwards view events to its methods
 * with ButterKnife. The constructor looks up each required view in the source hierarchy and
 * assigns it to the target's fields. It then attaches an editor-action listener, a text watcher
 * and debounced click listeners, each of which calls back into the target. The passcode, accept
 * and cancel views and the watcher are kept so that unbind() can detach exactly those listeners
 * and clear the target's fields. unbind() may run only once, because it sets target to null before
 * using it.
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

public class EnrollmentGetTypeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), so no listener keeps the fragment reachable through this object after
   * unbinding.
   */
  private EnrollmentGetTypeFragment target;

  private View passcodeView;

  private View acceptView;

  private View cancelView;

  /**
   * Kept as a field because removeTextChangedListener needs the same instance that was added.
   */
  private TextWatcher passcodeWatcher;

  public EnrollmentGetTypeFragment_ViewBinding(final EnrollmentGetTypeFragment target,
      View source) {
    this.target = target;
    target.layout = Utils.findRequiredView(source, R.id.enrollment_get_type_layout, "field 'layout'");
    View view;
    // The description string names the field and both methods, so a missing id reports every
    // binding that depends on this view.
    view = Utils.findRequiredView(source, R.id.enrollment_passcode, "field 'passcode', method 'onPasscodeEditorAction', and method 'onPasscodeChanged'");
    target.passcode = Utils.castView(view, R.id.enrollment_passcode, "field 'passcode'", EditText.class);
    passcodeView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // The fragment's return value tells the TextView whether the action was consumed.
        return target.onPasscodeEditorAction(actionId, event);
      }
    });
    passcodeWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only onTextChanged forwards, so the fragment is notified on every edit, including
        // programmatic setText calls.
        target.onPasscodeChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(passcodeWatcher);
    target.hintText = Utils.findRequiredViewAsType(source, R.id.enrollment_get_type_hint, "field 'hintText'", TextView.class);
    target.busyView = Utils.findRequiredView(source, R.id.enrollment_get_type_busy, "field 'busyView'");
    view = Utils.findRequiredView(source, R.id.enrollment_get_type_accept, "field 'acceptButton' and method 'onAcceptClick'");
    target.acceptButton = view;
    acceptView = view;
    // The debouncing listener drops further clicks that arrive before the current click has been
    // handled, so onAcceptClick is not triggered twice by a fast double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAcceptClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.enrollment_get_type_cancel, "field 'cancelButton' and method 'onCancelClick'");
    target.cancelButton = view;
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    EnrollmentGetTypeFragment target = this.target;
    // The field is cleared before the cleanup below, so a second unbind() call fails on the null
    // local instead of running the cleanup twice.
    this.target = null;

    target.layout = null;
    target.passcode = null;
    target.hintText = null;
    target.busyView = null;
    target.acceptButton = null;
    target.cancelButton = null;

    ((TextView) passcodeView).setOnEditorActionListener(null);
    ((TextView) passcodeView).removeTextChangedListener(passcodeWatcher);
    // The watcher is removed before its reference is dropped; without that, the passcode field
    // would keep calling the fragment.
    passcodeWatcher = null;
    passcodeView = null;
    acceptView.setOnClickListener(null);
    acceptView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
