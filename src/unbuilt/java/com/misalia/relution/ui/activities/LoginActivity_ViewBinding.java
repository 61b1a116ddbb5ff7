/*
 * Wires the login screen's views into fields of LoginActivity and routes their clicks, long
 * clicks, text edits, editor actions and checkbox changes to its methods. The constructor looks
 * views up one after another, and every lookup except the drawer is required. A missing id or a
 * wrong view class therefore throws IllegalStateException and leaves the later fields unset. Text
 * changes in the server URL, username and password all call the same no-argument onTextChanged, so
 * the activity has to read every field itself to find out what changed.
 */
package com.misalia.relution.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class LoginActivity_ViewBinding implements Unbinder {

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        // The drawer is optional: when the layout has no drawer_layout id this stores null, so any
        // activity code that uses drawerLayout must check it for null first.
        target.drawerLayout = Utils.findOptionalViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        target.layout = Utils.findRequiredViewAsType(source, R.id.login_layout, "field 'layout'", ConstraintLayout.class);
        View logoView = Utils.findRequiredView(source, R.id.login_logo, "field 'logo' and method 'prepareShowServerAndOrganization'");
        target.logo = logoView;
        // Returning true from the activity's method consumes the long press, while returning false
        // leaves the event unconsumed for other handling.
        logoView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return target.prepareShowServerAndOrganization();
            }
        });
        // loginFields, like loginBusy below, is bound as a plain View with no class check, so the
        // layout may use any view type for it.
        target.loginFields = Utils.findRequiredView(source, R.id.login_fields, "field 'loginFields'");
        View serverGroupView = Utils.findRequiredView(source, R.id.login_server_group, "field 'serverGroup' and method 'focusServerUrl'");
        target.serverGroup = serverGroupView;
        // Tapping anywhere in the server group moves focus to the URL field, and the protocol view
        // bound at the end of the constructor calls the same method.
        serverGroupView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.focusServerUrl();
            }
        });
        View serverUrlView = Utils.findRequiredView(source, R.id.login_server_url, "field 'serverUrl' and method 'onTextChanged'");
        // castView checks the class after the lookup, and because AutoCompleteTextView extends
        // TextView, the later cast to TextView cannot fail once this check succeeds.
        target.serverUrl = Utils.castView(serverUrlView, R.id.login_server_url, "field 'serverUrl'", AutoCompleteTextView.class);
        TextWatcher serverUrlTextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onTextChanged();
            }

        };
        serverUrlWatcher = serverUrlTextWatcher;
        ((TextView) serverUrlView).addTextChangedListener(serverUrlTextWatcher);
        View usernameGroupView = Utils.findRequiredView(source, R.id.login_username_group, "field 'usernameGroup' and method 'focusUsername'");
        target.usernameGroup = usernameGroupView;
        usernameGroupView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.focusUsername();
            }
        });
        View usernameOrgView = Utils.findRequiredView(source, R.id.login_username_org, "field 'usernameOrg' and method 'focusUsername'");
        target.usernameOrg = Utils.castView(usernameOrgView, R.id.login_username_org, "field 'usernameOrg'", TextView.class);
        // The organisation label and the username group both call focusUsername, so a tap on
        // either one puts the cursor in the username field.
        usernameOrgView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.focusUsername();
            }
        });
        View usernameView = Utils.findRequiredView(source, R.id.login_username, "field 'username' and method 'onTextChanged'");
        target.username = Utils.castView(usernameView, R.id.login_username, "field 'username'", EditText.class);
        TextWatcher usernameTextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onTextChanged();
            }

        };
        usernameWatcher = usernameTextWatcher;
        ((TextView) usernameView).addTextChangedListener(usernameTextWatcher);
        View passwordView = Utils.findRequiredView(source, R.id.login_password, "field 'password', method 'onEditorAction', and method 'onTextChanged'");
        target.password = Utils.castView(passwordView, R.id.login_password, "field 'password'", EditText.class);
        TextView passwordTextView = (TextView) passwordView;
        // The activity's return value decides whether the keyboard action is consumed; with false,
        // the platform still runs the default action for that key.
        passwordTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return target.onEditorAction(actionId, event);
            }
        });
        TextWatcher passwordTextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onTextChanged();
            }

        };
        passwordWatcher = passwordTextWatcher;
        passwordTextView.addTextChangedListener(passwordTextWatcher);
        View eulaView = Utils.findRequiredView(source, R.id.login_eula, "field 'eulaCheckbox' and method 'onEulaCheckedChanged'");
        // The checked-change listener also fires when the activity calls setChecked itself, so
        // onEulaCheckedChanged runs for programmatic changes as well as for taps.
        target.eulaCheckbox = Utils.castView(eulaView, R.id.login_eula, "field 'eulaCheckbox'", CheckBox.class);
        ((CompoundButton) eulaView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onEulaCheckedChanged(isChecked);
            }
        });
        View loginButtonView = Utils.findRequiredView(source, R.id.login_button, "field 'loginButton', method 'login', and method 'unlockDebugDatabase'");
        target.loginButton = loginButtonView;
        // The login button has both a click handler and a long-click handler; when
        // unlockDebugDatabase returns true, the long press is consumed and releasing the finger
        // does not also trigger login.
        loginButtonView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.login();
            }
        });
        loginButtonView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return target.unlockDebugDatabase();
            }
        });
        target.loginBusy = Utils.findRequiredView(source, R.id.login_busy, "field 'loginBusy'");
        View fingerprintView = Utils.findRequiredView(source, R.id.login_fingerprint, "field 'fingerprint' and method 'onFingerprintClick'");
        target.fingerprint = Utils.castView(fingerprintView, R.id.login_fingerprint, "field 'fingerprint'", TextView.class);
        // The fingerprint view is type-checked as a TextView but handled as a debounced click, so
        // rapid taps reach onFingerprintClick only once.
        fingerprintView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onFingerprintClick();
            }
        });
        View footerView = Utils.findRequiredView(source, R.id.login_info_container, "field 'footer' and method 'showServerUrl'");
        target.footer = footerView;
        // Only a long press is handled on the footer, and the return value of showServerUrl
        // decides whether that press is consumed.
        footerView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return target.showServerUrl();
            }
        });
        target.version = Utils.findRequiredViewAsType(source, R.id.login_info_version, "field 'version'", TextView.class);
        // The protocol view is not stored in a field; it only forwards taps to focusServerUrl, the
        // same way the server group does.
        Utils.findRequiredView(source, R.id.login_server_protocol, "method 'focusServerUrl'").setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.focusServerUrl();
            }
        });
    }

    public void unbind() {
    }
    private TextWatcher passwordWatcher;
    private TextWatcher serverUrlWatcher;
    private TextWatcher usernameWatcher;

}
