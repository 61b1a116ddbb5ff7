package com.misalia.relution.ui.activities;

import auth.CredentialHolder;
import auth.AuthenticationRequest;
import auth.AuthService;

import app.kiosk2.BaseActivity;
import base.BaseLoginActivity;
import display.DisplayUtils;
import feedback.ErrorUtils;
import app.packages.ErrorMatcher;
import events.ConnectedEvent;
import events.ConnectionEvents;
import events.LoginRequiredEvent;
import helpers.FingerprintHelper;
import helpers.KeyboardVisibilityHelper;
import app.version.AppVersionProvider;
import app.net.UrlUtils;
import app.device.NetworkStatus;
import utils.AppUtils;
import watchers.TextWatchers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.misalia.relution.R;
import com.misalia.relution.Relution;
import com.misalia.relution.model.security.ServerVersionException;
import com.misalia.relution.model.security.DeviceCredentials;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Login screen: collects server, username and password, hands them to LoginManager, and reacts to
 * results from the event bus and the base class callbacks. Fingerprint login replays stored
 * credentials through the same attemptLogin path.
 */
public class LoginActivity extends BaseLoginActivity implements KeyboardVisibilityHelper.KeyboardVisibilityListener, OnApplyWindowInsetsListener, FingerprintHelper.Callback {

    /**
     * Intent extra with the terms list that applyIntentExtras passes into the credentials on an
     * auto login.
     */
    private static final String EXTRA_OPEN_TERMS = "com.misalia.relution.constants.EXTRA_OPEN_TERMS";

    EventBus mEventBus;

    AuthService mLoginManager;

    CredentialHolder mCredentials;

    private DrawerLayout mDrawerLayout;

    private ConstraintLayout constraintLayout;

    private View logo;

    private View content;

    private View mRelutionServerLabel;

    private AutoCompleteTextView mRelutionServerView;

    private View mUsernameLabel;

    private TextView mOrganizationView;

    private EditText mUsernameView;

    private EditText mPasswordView;

    private CheckBox mAutoLoginChecked;

    private View mLoginView;

    private View progress;

    private View advancedView;

    private FingerprintHelper mFingerprint;

    private KeyboardVisibilityHelper mKeyboardVisibilityHelper;

    /**
     * Set by a long click on the logo. It gates the long-click actions on the advanced notice and
     * the login button. Nothing in this class resets it, so it lasts for the activity instance.
     */
    private boolean mDebugUnlocked;

    /**
     * True while the user is away in the permission request started by onLoginSucceeded. onResume
     * then continues the login through continueAfterSecurityCheck.
     */
    private boolean mWaitPermissionCallback;

    /**
     * Set when a reconnect is started after the permission round trip. The ConnectedEvent handler
     * clears it before completing the login, so the login completes once per request.
     */
    private boolean mReconnectRequested;

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        // call the super implementation first
        super.onCreate(savedInstanceState);

        // set the view
        setContentView(R.layout.activity_login);

        // May be null if the layout has no drawer, and setDrawerLock allows for that.
        mDrawerLayout = findViewById(R.id.drawer_layout);

        // prevent the navigation drawer to be shown
        setDrawerLock(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        constraintLayout = findViewById(R.id.content_holder);
        logo = findViewById(R.id.push_box);
        // a long click unlocks the debug options
        logo.setOnLongClickListener(view -> {
            mDebugUnlocked = true;
            return true;
        });

        content = findViewById(R.id.content);

        // forward clicks to focus the server input field
        findViewById(R.id.relution_server_outlined_label).setOnClickListener(this::onServerClicked);

        mRelutionServerLabel = findViewById(R.id.relution_server_label);
        mRelutionServerLabel.setOnClickListener(this::onServerClicked);

        // set up the login form
        mRelutionServerView = findViewById(R.id.relution_server);
        // An edit in any of the three fields clears the errors on all three.
        mRelutionServerView.addTextChangedListener(TextWatchers.onTextChanged((s, start, before, count) -> onFieldTextChanged(s, start, before, count)));

        // set up organization overlay label
        mUsernameLabel = findViewById(R.id.login_outlined_label);
        mUsernameLabel.setOnClickListener(this::onLoginClicked);
        mOrganizationView = findViewById(R.id.login_organization);
        mOrganizationView.setOnClickListener(this::onLoginClicked);

        // set up the login form
        mUsernameView = findViewById(R.id.login);
        mUsernameView.addTextChangedListener(TextWatchers.onTextChanged((s, start, before, count) -> onFieldTextChanged(s, start, before, count)));

        mPasswordView = findViewById(R.id.password);
        mPasswordView.addTextChangedListener(TextWatchers.onTextChanged((s, start, before, count) -> onFieldTextChanged(s, start, before, count)));
        mPasswordView.setOnEditorActionListener((view1, actionId, event) -> onPasswordEditorAction(view1, actionId, event));

        mAutoLoginChecked = findViewById(R.id.auto_login);
        mAutoLoginChecked.setOnCheckedChangeListener((buttonView, isChecked) -> onAutoLoginToggled(buttonView, isChecked));

        mLoginView = findViewById(R.id.button_login);
        mLoginView.setOnClickListener(this::onLoginButtonClick);
        mLoginView.setOnLongClickListener(view1 -> onLoginButtonLongClick(view1));

        progress = findViewById(R.id.progress);

        advancedView = findViewById(R.id.advanced_notice_holder);
        // allow to unlock debugging protected options
        advancedView.setOnLongClickListener(v -> onAdvancedLongClick(v));

        // get the fingerprint login link
        TextView useFingerprint = (TextView)findViewById(R.id.login_fingerprint);
        useFingerprint.setOnClickListener(this::onFingerprintClicked);

        // set up the version string
        TextView versionText = (TextView)findViewById(R.id.version);

        // Screen size values below 3 lock the screen to portrait; larger values follow the sensor.
        if (DisplayUtils.getScreenSize() < 3) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        // get the server URL
        String prefix = getString(R.string.relution_prefix);

        // get organization
        String organization = getString(R.string.relution_organization);
        // Order sets priority for the server field: the configured prefix first, then the stored
        // server, and in onResume any intent extra. Each later non-empty value overwrites the
        // text.
        prefillServer(prefix);
        showOrganization(organization);

        // get credentials
        AuthenticationRequest credentials = mCredentials.getCredentials();
        String url = credentials.getServerUrl();
        String username = credentials.getUsername();

        // prefillServer hides the server label when a prefix exists. It is shown again when the
        // stored server differs from that prefix, so the user can see and change it.
        if (!TextUtils.isEmpty(url) && !AppUtils.isEqual(url, prefix)) {
            mRelutionServerLabel.setVisibility(View.VISIBLE);
        }

        populateServerSuggestions(url);

        mUsernameView.setText(username);

        mAutoLoginChecked.setMovementMethod(LinkMovementMethod.getInstance());
        versionText.setText(AppVersionProvider.getVersionName(this));

        // Fingerprint login needs API 23 and the manager check. Otherwise the link is hidden and
        // mFingerprint stays null, which hideProgress and onPause check for.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mFingerprintManager != null && mFingerprintManager.isHardwareDetected()) {
            // start fingerprint client
            mFingerprint = new FingerprintHelper(mFingerprintManager, mCredentials, useFingerprint, this);
        } else {
            useFingerprint.setVisibility(View.GONE);
        }

        // set up the keyboard visibility handling
        mKeyboardVisibilityHelper = new KeyboardVisibilityHelper(constraintLayout, mRelutionServerView, this);
        mKeyboardVisibilityHelper.addInput(mUsernameView);
        mKeyboardVisibilityHelper.addInput(mPasswordView);

        // Syncs the login button with the checkbox's initial state, since the change listener
        // fires only on later toggles.
        onAutoLoginToggled(mAutoLoginChecked, mAutoLoginChecked.isChecked());

        // Ensure that no views hide behind the navigation bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Registered only on API 23+ outside portrait. onApplyWindowInsets returns the insets
            // unchanged.
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                ViewCompat.setOnApplyWindowInsetsListener(constraintLayout, this);
            }
        }
    }

    private void setDrawerLock(int newLockMode) {
        if (mDrawerLayout != null) {
            mDrawerLayout.setDrawerLockMode(newLockMode);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        // This only restarts fingerprint listening; it does not hide the progress view.
        hideProgress();

        // register on event bus
        mEventBus.register(this);

        // Runs after the bus registration, while a reconnect from the permission round trip is
        // still pending.
        if (mReconnectRequested) {
            ConnectionEvents.refresh();
        }

        // fill things
        applyIntentExtras();

        // check if we reasked for permission
        continueAfterSecurityCheck();
    }

    @Override
    protected void onPause() {

        // remove event bus receiver
        mEventBus.unregister(this);

        // check if we need to release the fingerprint
        if (mFingerprint != null) {
            mFingerprint.stop();
        }

        // delegate further work
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        // remove keyboard helper
        if (mKeyboardVisibilityHelper != null) {
            mKeyboardVisibilityHelper.release();
        }

        // delegate further work
        super.onDestroy();
    }

    /**
     * Overrides the form with values from the launching intent. Organization, username and
     * password replace the fields only when non-empty. This runs on every resume, so an intent
     * with EXTRA_AUTO_LOGIN starts a login each time the screen resumes with that intent.
     */
    private void applyIntentExtras() {

        Intent intent = getIntent();
        String server = intent.getStringExtra("com.misalia.relution.constants.EXTRA_SERVER_URL");
        String organization = intent.getStringExtra("com.misalia.relution.constants.EXTRA_ORGANIZATION");
        String username = intent.getStringExtra("com.misalia.relution.constants.EXTRA_USERNAME");
        String password = intent.getStringExtra("com.misalia.relution.constants.EXTRA_PASSWORD");
        ArrayList terms = intent.getParcelableArrayListExtra(EXTRA_OPEN_TERMS);

        populateServerSuggestions(server);

        if (!TextUtils.isEmpty(organization)) {
            mOrganizationView.setVisibility(View.VISIBLE);
            // Shown with a trailing backslash in front of the username, e.g. "org" becomes "org\".
            mOrganizationView.setText(organization + "\\");
        }

        if (!TextUtils.isEmpty(username)) {
            mUsernameView.setText(username);
        }

        if (!TextUtils.isEmpty(password)) {
            mPasswordView.setText(password);
        }

        // log in right away if requested
        if (intent.getBooleanExtra("com.misalia.relution.constants.EXTRA_AUTO_LOGIN", false)) {
            // Checking the box enables the login button through its listener before the attempt.
            mAutoLoginChecked.setChecked(true);
            attemptLogin(terms);
        }
    }

    /**
     * Entry point for every login attempt. terms is null except for an intent-driven auto login.
     * If the device is offline or validation fails, it shows a field error and only restarts
     * fingerprint listening. Otherwise it disables the form until a result callback enables it
     * again.
     */
    void attemptLogin(final List terms) {

        // get network error message id if any
        int messageId = networkErrorResId();

        // The offline error goes on the server field, where every login error is shown.
        if (messageId != 0) {

            // build a proper error message
            String errorText = getString(messageId);

            // change builtin auto login error message to something more sensible
            mRelutionServerView.setError(errorText);

            // restart waiting for a fingerprint
            hideProgress();

            return;
        }

        // validate the input
        if (validateServerUrl() || !validateUsername()) {
            hideProgress();
            return;
        }

        // reset errors
        setFormEnabled(false);
        mPasswordView.setError(null);
        mRelutionServerView.setError(null);

        progress.setVisibility(View.VISIBLE);

        String server = mRelutionServerView.getText().toString().trim();
        String username = mUsernameView.getText().toString().trim();
        // The password is not trimmed, unlike the server and username, so spaces are sent as
        // typed.
        String password = mPasswordView.getText().toString();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mPasswordView.getWindowToken(), 0);
        }

        // assemble credentials
        AuthenticationRequest credentials = new AuthenticationRequest(server, username, password, true);

        // pass the terms to accept
        credentials.setAcceptedTerms(terms);

        // pass credentials to LoginManager
        mLoginManager.login(credentials);
    }

    void onLoginButtonClick(View v) {
        attemptLogin(null);
    }

    /**
     * Check if we need an alternative text e.g. due network issues
     *
     * @return Message string id or 0 if no error
     */
    private int networkErrorResId() {
        // Returns 0 when online. Returns request_no_connectivity when a network exists but
        // isOnline is false, and request_no_connection otherwise.
        if (NetworkStatus.isOnline()) {
            return 0;
        } else if (NetworkStatus.isNetworkAvailable()) {
            return R.string.request_no_connectivity;
        }

        return R.string.request_no_connection;
    }

    /**
     * Check if correct server is configured
     *
     * @return true if either check fails, false otherwise
     */
    private boolean validateServerUrl() {

        // Reset error.
        mRelutionServerView.setError(null);

        // Store values at the time of the login attempt.
        String server = mRelutionServerView.getText().toString().trim();

        // check if we entered a server uri
        if (TextUtils.isEmpty(server)) {

            // set the error
            String error = getString(R.string.relution_server_required);
            mRelutionServerView.setError(error);
            mRelutionServerView.requestFocus();

            // Each failed check sets the error, focuses the field and returns true at once, so
            // later checks are skipped.
            return true;
        }

        // normalize the server uri
        server = UrlUtils.normalizeUrl(server);

        // get the host
        Uri uri = Uri.parse(server);
        // The host and pattern checks run on the normalized URL; the field text itself is left
        // unchanged.
        String host = uri.getHost();

        if (TextUtils.isEmpty(host)) {

            String error = getString(R.string.relution_server_invalid);
            mRelutionServerView.setError(error);
            mRelutionServerView.requestFocus();

            return true;
        }

        // check if the URL is a valid base URL
        if (!android.util.Patterns.WEB_URL.matcher(server).matches()) {

            // set the error
            String error = getString(R.string.relution_server_invalid);
            mRelutionServerView.setError(error);
            mRelutionServerView.requestFocus();

            return true;
        }

        return false;
    }

    /**
     * Check if we have a filled username field
     *
     * @return true, if username is valid
     */
    private boolean validateUsername() {

        // Store values at the time of the login attempt.
        String username = mUsernameView.getText().toString().trim();

        // Reset error.
        mUsernameView.setError(null);

        // check if we entered no username
        if (TextUtils.isEmpty(username)) {

            String error = getString(R.string.username_required);
            mUsernameView.setError(error);
            mUsernameView.requestFocus();

            return false;
        }

        return true;
    }

    /**
     * Get a proper error message for a {@link VolleyError}
     *
     * @param error {@link VolleyError} to get the message for
     * @return     A proper error message
     */
    private String getErrorMessage(final VolleyError error) {

        // The first match wins. The specific causes are tested before the broad AuthFailureError,
        // timeout and status checks, and anything unmatched yields auth_unknown.
        if (ErrorMatcher.matches(error, VolleyError.class, IllegalArgumentException.class, new String[]{"Unexpected char", "in header value"})) {
            return getString(R.string.auth_malformed_response);
        } else if (ErrorMatcher.matches(error, VolleyError.class, com.misalia.relution.model.security.ServerVersionException.class)) {

            // Reads the direct cause as the ServerVersionException matched above.
            ServerVersionException exception = (ServerVersionException) error.getCause();

            return getString(R.string.auth_version_mismatch, exception.getServerVersion(), exception.getMinVersion());
        } else if (ErrorMatcher.matches(error, NoConnectionError.class, SSLPeerUnverifiedException.class, new String[]{"Cannot verify hostname"})) {
            return getString(R.string.auth_ssl_failed_host_check);
        } else if (ErrorMatcher.matches(error, NoConnectionError.class, IOException.class, new String[]{"Hostname", "was not verified"})) {
            return getString(R.string.auth_ssl_failed_host_check_2);
        } else if (ErrorMatcher.matches(error, NoConnectionError.class, SSLHandshakeException.class)) {
            return getString(R.string.auth_ssl_failed_handshake);
        } else if (ErrorMatcher.matchesType(error, AuthFailureError.class)) {
            return getString(R.string.auth_invalid_credentials);
        }

        if (ErrorMatcher.matchesType(error, TimeoutError.class)) {
            return getString(R.string.request_timeout);
        } else if (ErrorUtils.hasStatusCode(error, 503)) {
            return getString(R.string.auth_service_unavailable);
        } else if (ErrorUtils.isClockSkew(error)) {
            return getClockSkewMessage(error);
        }

        return getString(R.string.auth_unknown);
    }

    private boolean onAdvancedLongClick(View v) {

        if (mDebugUnlocked) {
            mRelutionServerLabel.setVisibility(View.VISIBLE);
            return true;
        }

        return false;
    }

    private boolean onLoginButtonLongClick(View v) {

        if (mDebugUnlocked) {
            setDrawerLock(DrawerLayout.LOCK_MODE_UNLOCKED);
            return true;
        }

        return false;
    }

    private void onFieldTextChanged(CharSequence s, int start, int before, int count) {
        mRelutionServerView.setError(null);
        mUsernameView.setError(null);
        mPasswordView.setError(null);
    }

    private void onServerClicked(View view) {

        // get focus and show keyboard
        mRelutionServerView.requestFocus();

        InputMethodManager systemService = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (systemService != null) {
            systemService.showSoftInput(mRelutionServerView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void onLoginClicked(View view) {

        // get focus and show keyboard
        mUsernameView.requestFocus();

        InputMethodManager systemService = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (systemService != null) {
            systemService.showSoftInput(mUsernameView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void onFingerprintClicked(View view) {

        // A valid server URL is required first; true means it is invalid.
        if (validateServerUrl()) {
            hideProgress();
            return;
        }

        // build message
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
            .setTitle(getSecurityTitleId())
            .setMessage(getSecurityMessageId());

        // Without device security, the dialog only offers a button into the system security
        // settings.
        if (!isDeviceSecure()) {

            // add the security settings intent
            final Intent securitySettings = new Intent(Settings.ACTION_SECURITY_SETTINGS);

            builder.setNegativeButton(R.string.button_accept, (dialog, which) -> launchSecuritySettings(securitySettings, dialog, which));

        } else {

            // With device security but no stored credentials, the dialog gets the trust form for
            // entering them. With stored credentials, it only shows the message.
            if (!mCredentials.hasCredentials()) {

                // ensure no fingerprint login waits
                mFingerprint.stop();

                // build and show the trust dialog
                buildTrustDialog(builder);
            }
        }

        // show the dialog
        builder.show();
    }

    /**
     * An empty or null organization leaves the label as laid out.
     */
    private void showOrganization(String organization) {

        if (TextUtils.isEmpty(organization)) {
            return;
        }

        // show the organization
        mOrganizationView.setText(organization + "\\");
        mOrganizationView.setVisibility(View.VISIBLE);
    }

    /**
     * Puts the configured prefix in the field and hides the server label. An empty prefix changes
     * nothing.
     */
    private void prefillServer(String prefix) {

        // do not show empty server
        if (TextUtils.isEmpty(prefix)) {
            return;
        }

        // set server prefix
        populateServerSuggestions(prefix);

        // hide server
        mRelutionServerLabel.setVisibility(View.GONE);
    }

    /**
     * Sets the field to the display form of server when that is non-empty. It then rebuilds the
     * dropdown from the default servers, the prefix and that server. The TreeSet sorts them and
     * drops exact duplicates. Default servers are not converted to display form, so they dedupe
     * only if already written that way.
     */
    private void populateServerSuggestions(final String server) {

        // populate box with reachable servers allowed, add all default servers and add last server sorted
        String currentServer = UrlUtils.toDisplayUrl(server);

        if (!TextUtils.isEmpty(currentServer)) {
            mRelutionServerView.setText(currentServer);
        }

        // add default servers
        String[] will = getResources().getStringArray(R.array.default_servers);
        String prefix = getString(R.string.relution_prefix);

        // prepare a tree set to sort the servers
        Set<String> reachable = new TreeSet<>();

        // add default servers
        if (will.length > 0) {
            reachable.addAll(Arrays.asList(will));
        }

        // add the prefix
        if (!TextUtils.isEmpty(prefix)) {
            reachable.add(UrlUtils.toDisplayUrl(prefix));
        }

        // check if we have a text
        if (!TextUtils.isEmpty(currentServer)) {
            reachable.add(currentServer);
        }

        String[] suggestions = reachable.toArray(new String[0]);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, suggestions);
        mRelutionServerView.setAdapter(adapter);
    }

    private boolean onPasswordEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

        // The editor's done action logs in only while the login button is enabled, that is, with
        // auto-login checked and the form not busy.
        if (mLoginView.isEnabled() && BaseActivity.isEnterKey(actionId, keyEvent)) {
            attemptLogin(null);
            return true;
        }

        return false;
    }

    /**
     * The login button is enabled only while the auto-login box is checked. setFormEnabled keeps
     * the same rule.
     */
    private void onAutoLoginToggled(CompoundButton buttonView, boolean isChecked) {
        mLoginView.setEnabled(isChecked);
    }

    @Override
    public void onKeyboardHidden(int keyboardHeight) {
        // Restores what onKeyboardShown hid or padded.
        logo.setVisibility(View.VISIBLE);
        advancedView.setVisibility(View.VISIBLE);

        // remove padding
        content.setPadding(0, 0, 0, 0);

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintLayout);
        constraintSet.connect(R.id.login_form, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM);
        constraintSet.constrainHeight(R.id.login_form, ConstraintSet.WRAP_CONTENT);
        constraintSet.applyTo(constraintLayout);
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {

        // Thresholds are in dp, converted to px to compare with the keyboard height. Below 565 dp
        // the advanced notice hides, and below 430 dp the logo hides too. At density 2, 430 dp is
        // 860 px.
        if (keyboardHeight < DisplayUtils.dpToPx(565.0F)) {
            advancedView.setVisibility(View.GONE);
        }

        // little room left, hide the logo
        if (keyboardHeight < DisplayUtils.dpToPx(430.0F)) {

            logo.setVisibility(View.GONE);

            // add padding
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                // The 64 dp top padding is added only outside portrait.
                content.setPadding(0, DisplayUtils.dpToPx(64.0F), 0, 0);
            }

            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(constraintLayout);
            constraintSet.clear(R.id.login_form, ConstraintSet.BOTTOM);
            constraintSet.constrainHeight(R.id.login_form, keyboardHeight);
            constraintSet.applyTo(constraintLayout);
        }
    }

    /**
     * Only restarts fingerprint listening, on API 23+ when a helper exists. Callers hide the
     * progress view themselves where needed.
     */
    private void hideProgress() {

        // restart waiting for a fingerprint
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mFingerprint != null) {
            //noinspection ConstantConditions
            mFingerprint.start(null);
        }
    }

    /**
     * Volley login errors arrive here on the main thread. The message goes on the server field,
     * the progress view is hidden and the form is enabled again.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final VolleyError error) {

        // build a proper error message
        String errorText = getErrorMessage(error);

        // change builtin auto login error message to something more sensible
        mRelutionServerView.setError(errorText);
        mRelutionServerView.requestFocus();

        // hide the progress view
        progress.setVisibility(View.INVISIBLE);

        // restart waiting for a fingerprint
        hideProgress();

        // enable the form
        setFormEnabled(true);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final LoginRequiredEvent event) {

        // hide the progress
        progress.setVisibility(View.INVISIBLE);

        // reset the server list
        if (event.session != null) {
            // When the event carries a session, its server URL replaces the field text before the
            // base class handles the event.
            populateServerSuggestions(event.session.getServerUrl());
        }

        // delegate work
        super.onEvent(event);
    }

    /**
     * Uses the same three-way split as getSecurityTitleId so message and title match: secure with
     * stored credentials, secure without, or no device security.
     */
    private int getSecurityMessageId() {

        if (isDeviceSecure() && mCredentials.hasCredentials()) {
            return R.string.error_security_fingerprint_message;
        } else if (isDeviceSecure()) {
            return R.string.error_security_disabled_message;
        } else {
            return R.string.error_security_none_message;
        }
    }

    private int getSecurityTitleId() {

        if (isDeviceSecure() && mCredentials.hasCredentials()) {
            return R.string.error_security_fingerprint_title;
        } else if (isDeviceSecure()) {
            return R.string.error_security_disabled_title;
        } else {
            return R.string.error_security_none_title;
        }
    }

    /**
     * Get a server clock skew message
     *
     * @param error The error to generate the message for
     * @return      A message string describing the clock skew to the server
     */
    private String getClockSkewMessage(final VolleyError error) {

        // get server date
        Date serverDate = ErrorUtils.getServerDate(error);

        // get device date
        Date localDate = new Date();

        // Both zone names come from the device's default zone, with daylight saving judged at each
        // instant. So they differ only when exactly one of the two dates falls in daylight saving
        // time.
        boolean isServerDaylightSaving = TimeZone.getDefault().inDaylightTime(serverDate);
        boolean isLocalDaylightSaving = TimeZone.getDefault().inDaylightTime(localDate);

        // get zones
        String serverZone = TimeZone.getDefault().getDisplayName(isServerDaylightSaving, TimeZone.LONG, Locale.getDefault());
        String localZone = TimeZone.getDefault().getDisplayName(isLocalDaylightSaving, TimeZone.LONG, Locale.getDefault());
        long difference = localDate.getTime() - serverDate.getTime();

        // The absolute difference gives the same format whether the clock is ahead or behind. E.g.
        // 25 hours either way shows date and time, while 23 hours or less shows time only.
        long diffHours = TimeUnit.MILLISECONDS.toHours(Math.abs(difference));

        DateFormat dateTimeInstance;

        // check if we have more then 1 day difference
        if (diffHours > 23) {
            // show date and time
            dateTimeInstance = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        } else {
            // show time only
            dateTimeInstance = DateFormat.getTimeInstance(DateFormat.SHORT);
        }

        // get the formatted date
        String localTime = dateTimeInstance.format(localDate);
        String serverTime = dateTimeInstance.format(serverDate);

        StringBuilder deviceText = new StringBuilder()
                .append(localZone)
                .append('\n')
                .append(localTime);

        StringBuilder serverText = new StringBuilder();

        // append the server time zone only if it differs from the local one
        if (!AppUtils.isEqual(serverZone, localZone)) {
            // The server zone line is added only when it differs from the local one.
            serverText.append(serverZone);
            serverText.append('\n');
        }

        // append the server time
        serverText.append(serverTime);

        // add the drift information to the message
        return getString(R.string.auth_skewed_system_clock, deviceText, serverText);
    }

    private void onTrustDialogPositive(EditText orgField, EditText pwField, DialogInterface dialogInterface, int whichButton) {
        // The dialog's username is used only when typed; its field is hidden when the form already
        // has a username.
        if (orgField.getText().length() != 0) {
            mUsernameView.setText(orgField.getText());
        }

        // The password is copied even when empty and sent as it stands.
        mPasswordView.setText(pwField.getText());
        attemptLogin(null);
    }

    private void onTrustDialogCancel(DialogInterface dialog) {
        hideProgress();
    }

    private void launchSecuritySettings(Intent intent, DialogInterface dialogInterface, int whichButton) {
        startActivity(intent);
    }

    /**
     * Acts only after returning from the permission request. If the app is configured but
     * disconnected, it reconnects and leaves completion to the ConnectedEvent handler; otherwise
     * it completes at once.
     */
    private void continueAfterSecurityCheck() {

        // check if we returned from permissions screen
        if (!mWaitPermissionCallback) {
            return;
        }

        if (Relution.isConfigured() && !Relution.isConnected()) {
            // trigger reinit connection
            Relution.reconnect(true);
            mReconnectRequested = true;
            mWaitPermissionCallback = false;
        } else {
            mWaitPermissionCallback = false;
            completeLogin();
        }
    }

    /**
     * Adds the credential form and buttons to the given builder; the caller shows the dialog.
     * Cancelling only restarts fingerprint listening.
     */
    private void buildTrustDialog(AlertDialog.Builder dialog) {

        LayoutInflater inflater = LayoutInflater.from(this);
        View trustLayout = inflater.inflate(R.layout.dialog_trust_view, constraintLayout, false);

        dialog.setView(trustLayout);

        // setup names
        EditText loginText = (EditText) trustLayout.findViewById(R.id.login);

        // check if we entered a username
        if (mUsernameView.getText().length() != 0) {
            // The dialog's login field is hidden when a username is already entered.
            loginText.setVisibility(View.GONE);
        }

        // get view of password field
        EditText pwText = (EditText) trustLayout.findViewById(R.id.password);

        // add the ok button
        dialog.setPositiveButton(R.string.authorize, (dialogInterface, i) -> onTrustDialogPositive(loginText, pwText, dialogInterface, i));

        // add cancel listener
        dialog.setOnCancelListener((dialog1) -> onTrustDialogCancel(dialog1));
    }

    /**
     * Without the required permissions the login is parked, and onResume continues it through
     * continueAfterSecurityCheck. The progress view stays visible meanwhile.
     */
    @Override
    public void onLoginSucceeded() {

        // check if we have the required permissions
        if (!Relution.hasRequiredPermissions()) {

            // remember that we will return from permission handling
            mWaitPermissionCallback = true;

            // request permission
            Relution.requestRequiredPermissions(this);
        } else {

            // we're ready to start our login procedure
            progress.setVisibility(View.INVISIBLE);

            // perform login
            completeLogin();
        }
    }

    @Override
    protected void onLoginRejected(final DeviceCredentials _credentials) {
        hideProgress();
        setFormEnabled(true);
    }

    @Override
    protected void onPasswordRequired(final LoginRequiredEvent _credentials) {

        String error = getString(R.string.auth_password_required);
        mPasswordView.setError(error);
        mPasswordView.requestFocus();

        setFormEnabled(true);
        hideProgress();
    }

    /**
     * Toggles the labels, password field, checkbox and login button. The login button stays
     * disabled while auto-login is unchecked.
     */
    private void setFormEnabled(final boolean enable) {
        // disable fields to prevent changes
        mRelutionServerLabel.setEnabled(enable);
        mUsernameLabel.setEnabled(enable);
        mPasswordView.setEnabled(enable);
        mAutoLoginChecked.setEnabled(enable);
        mLoginView.setEnabled(enable && mAutoLoginChecked.isChecked());
    }

    @Override
    public void onFingerprintFailed() {
        // do nothing
    }

    @Override
    public void onLoginFailed(final boolean isWrong) {

        hideProgress();

        // set form fields
        setFormEnabled(true);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        return insets;
    }

    @Override
    public void onFingerprintAuthenticated() {

        // false means the server URL is valid.
        if (!validateServerUrl()) {

            // With stored credentials the saved password is replayed through attemptLogin. Without
            // them a trust dialog collects the credentials.
            if (mCredentials.hasCredentials()) {

                // get credentials from store
                AuthenticationRequest credentials = mCredentials.getCredentials();

                // fill the last password
                mPasswordView.setText(credentials.getPassword());

                // login automatically
                attemptLogin(null);
            } else {

                // check if user disallowed full device security or there is only fingerprint security
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(R.string.error_security_disabled_title)
                    .setMessage(R.string.error_security_disabled_message);

                // build the dialog
                buildTrustDialog(builder);

                // show the dialog
                builder.show();
            }
        } else {

            // restart waiting for a fingerprint
            hideProgress();
        }
    }

    /**
     * Sticky, so a ConnectedEvent posted before registration is still delivered when onResume
     * registers. The login completes only if a reconnect was requested, and the flag is cleared
     * first.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final ConnectedEvent event) {

        // remove the event
        mEventBus.removeStickyEvent(event);

        // check if we need to reconnect
        if (mReconnectRequested) {

            mReconnectRequested = false;

            completeLogin();
        }
    }
}
