/*
 * Connects the switch session screen's views to the activity's fields and routes their input to
 * activity callbacks. Taps on the username group and on the organization view both call
 * onUsernameGroupClick, and the button calls onSwitchSessionButtonClick. Editor actions on each
 * text field call that field's action method, and text changes in either field call
 * onUsernameTextChanged. unbind leaves the listeners and fields in place.
 */
package com.misalia.relution.ui.activities;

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

/**
 * View binding for the switch session activity.
 * 
 */
public class SwitchSessionActivity_ViewBinding implements Unbinder {

	private TextWatcher usernameWatcher;

	private TextWatcher passwordWatcher;

	public SwitchSessionActivity_ViewBinding(final SwitchSessionActivity activity, View view) {
		activity.layout = Utils.findRequiredView(view, R.id.switch_session_layout, "field 'layout'");
		activity.logo = Utils.findRequiredView(view, R.id.switch_session_logo, "field 'logo'");
				
		(activity.usernameGroup = Utils.findRequiredView(view, R.id.switch_session_username_group, "field 'usernameGroup' and method 'onUsernameGroupClick'"))
						.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					activity.onUsernameGroupClick();
				}
			});
		
		(activity.usernameOrg = Utils.findRequiredView(view, R.id.switch_session_username_org, "field 'usernameOrg' and method 'onUsernameGroupClick'"))
						.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					activity.onUsernameGroupClick();
				}
			});
		
		// A single lookup serves the field and both listeners: the view is cast to EditText for
		// the field and to TextView for setup, and the description lists every binding so a
		// missing view names them all.
		View usernameView = Utils.findRequiredView(view, R.id.switch_session_username, 
				"field 'username', method 'onUsernameEditorAction', and method 'onUsernameTextChanged'");
		// castView throws when the view is not an EditText, before any listener is attached.
		activity.username = Utils.castView(usernameView, R.id.switch_session_username, "field 'username'", EditText.class);
		TextView usernameTextView = (TextView) usernameView;
		usernameTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The action id and key event are dropped; the boolean returned tells the
				// framework whether the action was handled.
				return activity.onUsernameEditorAction();
			}
		});
		// Only onTextChanged forwards, so the activity hears of each change without receiving the
		// text.
		usernameWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				activity.onUsernameTextChanged();
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		};
		usernameTextView.addTextChangedListener(usernameWatcher);
				
		View passwordView = Utils.findRequiredView(view, R.id.switch_session_password,
				"field 'password', method 'onPasswordEditorAction', and method 'onUsernameTextChanged'");
		activity.password = Utils.castView(passwordView, R.id.switch_session_password, "field 'password'", EditText.class);
		TextView passwordTextView = (TextView) passwordView;
		passwordTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Unlike the username handler, this one receives the action id and key event.
				return activity.onPasswordEditorAction(actionId, event);
			}
		});
		passwordWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Password edits call the same onUsernameTextChanged callback as username edits,
				// as the lookup description also says.
				activity.onUsernameTextChanged();
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		};
		passwordTextView.addTextChangedListener(passwordWatcher);

		(activity.switchSessionButton = Utils.findRequiredView(view, R.id.switch_session_button, "field 'switchSessionButton' and method 'onSwitchSessionButtonClick'"))
						.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					activity.onSwitchSessionButtonClick();
				}
			});
		
		// The rest are fields only; loginBusy and footer stay plain View, so any view type fits
		// those ids.
		activity.switchSessionButtonText = Utils.findRequiredViewAsType(view, R.id.switch_session_button_text, "field 'switchSessionButtonText'", TextView.class);
		activity.loginBusy = Utils.findRequiredView(view, R.id.switch_session_busy, "field 'loginBusy'");
		activity.statusMessage = Utils.findRequiredViewAsType(view, R.id.switch_session_status, "field 'statusMessage'", TextView.class);
		activity.footer = Utils.findRequiredView(view, R.id.switch_session_info_container, "field 'footer'");
		activity.versionName = Utils.findRequiredViewAsType(view, R.id.switch_session_info_version, "field 'versionName'", TextView.class);
	}

	@Override
	public void unbind() {
	}

}
