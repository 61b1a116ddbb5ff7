/*
 * Binds the passcode entry screen: the passcode field, a busy indicator, and the cancel and accept
 * buttons. Keyboard actions on the field go to onEditorAction, each edit goes to afterTextChanged,
 * and button taps go to cancel and verifyPasscode. Every lookup is required, so a missing id or a
 * wrong view class throws IllegalStateException.
 */
package com.misalia.relution.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class PasscodeActivity_ViewBinding implements Unbinder {

    public PasscodeActivity_ViewBinding(final PasscodeActivity target, View source) {
        View passcodeTextView = Utils.findRequiredView(source, R.id.passcode_text, "field 'passcodeView', method 'onEditorAction', and method 'afterTextChanged'");
        target.passcodeView = Utils.castView(passcodeTextView, R.id.passcode_text, "field 'passcodeView'", EditText.class);
        // The field is cast to TextView once and reused for both listeners; castView above has
        // already confirmed it is an EditText, which extends TextView.
        TextView passcodeInput = (TextView) passcodeTextView;
        passcodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return target.onEditorAction(actionId, event);
            }
        });
        // Only afterTextChanged forwards to the activity, and it passes no arguments, so the
        // activity reads passcodeView to get the current text; it runs once per edit, after the
        // text has changed.
        TextWatcher passcodeTextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                target.afterTextChanged();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        };
        passcodeWatcher = passcodeTextWatcher;
        passcodeInput.addTextChangedListener(passcodeTextWatcher);
        // working is stored as a plain View with no class check, so any view type in the layout is
        // accepted.
        target.working = Utils.findRequiredView(source, R.id.passcode_busy, "field 'working'");
        View cancelView = Utils.findRequiredView(source, R.id.passcode_cancel, "field 'cancelButton' and method 'cancel'");
        target.cancelButton = Utils.castView(cancelView, R.id.passcode_cancel, "field 'cancelButton'", Button.class);
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.cancel();
            }
        });
        View acceptView = Utils.findRequiredView(source, R.id.passcode_accept, "field 'acceptButton' and method 'verifyPasscode'");
        target.acceptButton = Utils.castView(acceptView, R.id.passcode_accept, "field 'acceptButton'", Button.class);
        // Because the click is debounced, a quick double tap on accept calls verifyPasscode only
        // once.
        acceptView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.verifyPasscode();
            }
        });
    }

    public void unbind() {
    }
    private TextWatcher passcodeWatcher;

}
