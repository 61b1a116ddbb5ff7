/*
 * A screen that either signs a user in or ends the current session, depending on whether the
 * stored DeviceCredentials are authenticated. onCreate binds the views and listeners, onResume
 * registers with the EventBus and redraws the form through refreshSessionState, and onPause
 * unregisters. The button or the password field's enter action goes to attemptLogin, which either
 * calls authService.logout or builds an AuthenticationRequest for authService.login. Login results
 * arrive as SessionEvent and progress as StatusUpdateEvent on the main thread. logout is handed
 * this activity as its listener, and both response callbacks reset the session and the form.
 */
package com.misalia.relution.ui.activities;

import app.action.KioskScreen;
import app.session.AppState;
import auth.AuthService;
import auth.AuthenticationRequest;
import auth.CredentialHolder;
import app.session.SessionHolder;
import app.kiosk2.BaseActivity;
import com.misalia.relution.model.policies.ComplianceState;
import app.device.NetworkStatus;
import display.DisplayUtils;
import app.events.SessionEvent;
import app.event.StatusUpdateEvent;
import app.login.LoginFormHelper;
import app.module.RequestFactory;
import app.packages.ToastHelper;
import app.request.RelutionRequest;
import app.resources.DrawableIds;
import app.resources.IdIds;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import text.TextWatcherFactory;
import app.version.AppVersionProvider;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.misalia.relution.Relution;
import com.misalia.relution.model.security.DeviceCredentials;
import com.misalia.relution.net.responses.BaseResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SwitchSessionActivity extends BaseActivity
    implements RelutionRequest.ResponseListener, LoginFormHelper.ImeVisibilityListener {

  private TextView statusText;
  private View loginButton;
  NetworkStatus networkStatus;

  private View clearPasswordButton;
  private View clearUsernameButton;
  private TextView progressText;
  private View progressView;
  /**
   * Source of the last AuthenticationRequest, whose username prefills the form when no one is
   * signed in.
   */
  CredentialHolder credentialsStore;
  /**
   * KioskScreen whose showKiosk is called in resetLoginForm.
   */
  KioskScreen sessionManager;
  private TextView versionText;
  EventBus eventBus;
  /**
   * Supplies the base URL placed in each AuthenticationRequest.
   */
  RequestFactory deviceInfo;
  /**
   * handleSessionChanged reads its ComplianceState to decide whether a new session may stay.
   */
  AppState complianceManager;
  SessionHolder securityManager;

  private EditText usernameField;

  private EditText passwordField;

  LoginFormHelper loginForm;

  private View bannerView;

  AuthService authService;

  // Returns the message of a connectivity problem, or 0 if the device is online.
  private int getSessionErrorId() {

    // Airplane mode is checked first so it gets its own message. For example, offline with
    // airplane mode on returns errorAirplaneMode, and offline with it off returns errorNoNetwork.
    if (!networkStatus.isNetworkConnected() && NetworkStatus.isAirplaneModeOn()) {
      return ResourceIds.errorAirplaneMode;
    }

    if (!networkStatus.isNetworkConnected()) {
      return ResourceIds.errorNoNetwork;
    }

    return 0;
  }

  private View logoView;
  /**
   * Redraws the form from the stored credentials and the last AuthenticationRequest.
   * setLoadingState(true) first hides the progress views and unlocks everything. The authenticated
   * branch then locks the fields again, so only the button stays usable, for logging out.
   */
  private void refreshSessionState() {

    DeviceCredentials credentials = securityManager.getCredentials();
    AuthenticationRequest authRequest = credentialsStore.getLastRequest();

    setLoadingState(true);

    // A signed-in user can only end the session; otherwise a new login is offered.
    if (credentials.isAuthenticated()) {

      loginButton.setBackgroundResource(DrawableIds.buttonLogoutBackground);
      statusText.setText(ResourceIds.switchSessionLogout);
      usernameField.setText(credentials.getUser().getDisplayName());

      setFieldsEnabled(false);
    } else {

      loginButton.setBackgroundResource(DrawableIds.buttonLoginBackground);
      statusText.setText(ResourceIds.switchSessionLogin);
      usernameField.setText(authRequest.getUsername());
    }
  }

  /**
   * Connectivity is checked before input validation, so an offline device shows the network error
   * on the username field even when the name is empty. Only when both checks pass is the form
   * locked and the login started.
   */
  private void submitLogin() {

    int errorId = getSessionErrorId();

    if (errorId != 0) {

      String error = getString(errorId);

      usernameField.setError(error);

      return;
    }

    if (!validateInput()) {
      return;
    }

    // Locks the form. It is unlocked again by showLoginError, by the refusal branch of
    // handleSessionChanged, or by the next refreshSessionState.
    setLoadingState(false);

    passwordField.setError(null);

    progressView.setVisibility(View.VISIBLE);

    progressText.setText(ResourceIds.switchSessionLoggingIn);

    String serverUrl = deviceInfo.getBaseUrl();
    // The username is trimmed, while the password is sent exactly as typed.
    String username = usernameField.getText().toString().trim();
    String password = passwordField.getText().toString();

    AuthenticationRequest authRequest =
        new AuthenticationRequest(serverUrl, username, password, true);

    authService.login(authRequest);
  }

  /**
   * Called from both ResponseListener callbacks after a logout. It resets the app's session, calls
   * showKiosk and redraws the form, then focuses the username and asks for the soft keyboard.
   */
  private void resetLoginForm() {

    Relution.getInstance().resetSession();

    sessionManager.showKiosk();

    refreshSessionState();

    // Selecting comes after refreshSessionState because that call replaces the username text.
    usernameField.selectAll();
    usernameField.requestFocus();

    InputMethodManager imm =
        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

    imm.showSoftInput(usernameField, InputMethodManager.SHOW_IMPLICIT);
  }

  private void setFieldsEnabled(boolean enabled) {

    clearUsernameButton.setEnabled(enabled);
    clearPasswordButton.setEnabled(enabled);

    usernameField.setEnabled(enabled);
    passwordField.setEnabled(enabled);
  }

  // true shows the idle form, false shows the progress views and locks the form.
  private void setLoadingState(boolean idle) {

    // INVISIBLE rather than GONE keeps the space of the progress views in the layout, so the form
    // does not shift.
    int visibility = idle ? View.INVISIBLE : View.VISIBLE;

    progressView.setVisibility(visibility);
    progressText.setVisibility(visibility);

    setFieldsEnabled(idle);

    loginButton.setEnabled(idle);
  }

  /**
   * The same button both logs in and logs out: an authenticated session goes to switchSession,
   * anything else to submitLogin.
   */
  private void attemptLogin() {

    boolean activated = securityManager.getCredentials().isAuthenticated();

    if (activated) {

      switchSession();
    } else {

      submitLogin();
    }
  }

  /**
   * Only the trimmed username is required and the password may be empty. For example, a name of
   * spaces alone fails, while "ab" with no password goes on to login.
   */
  private boolean validateInput() {

    String username = usernameField.getText().toString().trim();

    usernameField.setError(null);

    if (TextUtils.isEmpty(username)) {

      String error = getString(ResourceIds.errorUsernameRequired);

      usernameField.setError(error);
      usernameField.requestFocus();

      return false;
    }

    return true;
  }

  /**
   * messageRes is used as a string resource id and replaces whatever progress text is showing.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(StatusUpdateEvent event) {

    int message = event.messageRes;

    progressText.setText(message);
  }

  // 0 reports a failed login, 1 a changed session.
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(SessionEvent event) {

    // Any other result value is ignored, leaving the form as it is.
    if (event.result == 0) {

      showLoginError(event);
    } else if (event.result == 1) {

      handleSessionChanged(event.credentials);
    }
  }

  /**
   * Clears the old progress text and locks the form before logging out. This activity is the
   * listener, so the reply ends in resetLoginForm.
   */
  protected void switchSession() {

    progressText.setText(null);

    setLoadingState(false);

    authService.logout(this);
  }

  /**
   * The error goes on the password field and the form is unlocked so the user can retype; the
   * event's own details are not used.
   */
  protected void showLoginError(SessionEvent event) {

    String errorMessage = getString(ResourceIds.errorLoginFailed);

    passwordField.setError(errorMessage);
    passwordField.requestFocus();

    setLoadingState(true);
  }

  @Override
  protected void onDestroy() {

    // The null check lets onDestroy run even if onCreate did not reach the line that creates
    // loginForm.
    if (loginForm != null) {
      loginForm.destroy();
    }

    super.onDestroy();
  }

  /**
   * Enter on the password field acts like the button. Returning true consumes the action, and
   * false leaves it to the default handling.
   */
  boolean onPasswordEditorAction(TextView view, int actionId, KeyEvent keyEvent) {

    if (isEnterKey(actionId, keyEvent)) {

      attemptLogin();
      return true;
    }

    return false;
  }

  @Override
  protected void onPause() {

    // Pairs with the register in onResume, so events reach this screen only while it is resumed
    // and registration never doubles up.
    eventBus.unregister(this);

    super.onPause();
  }

  @Override
  protected void onResume() {

    super.onResume();

    // Registering before refreshSessionState means events posted after the redraw are received.
    eventBus.register(this);

    refreshSessionState();
  }

  public void onSwitchResponse(BaseResponse response) {

    resetLoginForm();
  }

  @Override
  public void onResponse(final Object object) {

    // The response is cast to BaseResponse, so an object of any other type would throw
    // ClassCastException.
    onSwitchResponse((BaseResponse) object);
  }

  @Override
  public void onErrorResponse(VolleyError error) {

    // A failed logout resets the form just as a successful one does, so an error leaves the screen
    // in the same state as success.
    resetLoginForm();
  }

  /**
   * After a successful login the screen closes when either the credentials or the ComplianceState
   * permit the switch. For example, isSwitchAllowed false with allowsSwitch true still finishes.
   * Otherwise a toast is shown and the form is unlocked.
   */
  protected void handleSessionChanged(DeviceCredentials credentials) {

    ComplianceState compliance =
        complianceManager.getComplianceState();

    if (credentials.isSwitchAllowed() || compliance.allowsSwitch()) {

      finish();
    } else {

      ToastHelper.show(ResourceIds.errorSwitchNotAllowed);

      setLoadingState(true);
    }
  }

  @Override
  public void onCompactLayout(int availableWidth) {

    // Hide the decorative views when there is little room left.
    if (availableWidth < DisplayUtils.dpToPx(360.0F)) {

      // The 360dp threshold goes through dpToPx so it is compared in pixels. Nothing here shows
      // these views again; onExpandedLayout does that.
      logoView.setVisibility(View.GONE);
      bannerView.setVisibility(View.GONE);

      versionText.setVisibility(View.GONE);
    }
  }

  @Override
  public void onExpandedLayout(int availableWidth) {

    logoView.setVisibility(View.VISIBLE);
    bannerView.setVisibility(View.VISIBLE);

    versionText.setVisibility(View.VISIBLE);
  }

  void onSubmitClick(View button) {

    attemptLogin();
  }

  /**
   * Always returns false, so editor actions on the username field are not consumed here.
   */
  boolean onUsernameEditorAction(TextView view, int actionId, KeyEvent keyEvent) {

    return false;
  }

  /**
   * Both clear buttons share this handler, so pressing either one empties both fields and returns
   * focus to the username.
   */
  void onClearClick(View view) {

    usernameField.setText(null);
    passwordField.setText(null);

    usernameField.requestFocus();
  }

  /**
   * Wired to text changes in both fields, so any edit removes both error messages; the change
   * details are ignored.
   */
  void clearErrors(CharSequence sequence, int start, int before, int count) {

    usernameField.setError(null);
    passwordField.setError(null);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    setContentView(LayoutIds.activitySwitchSession);

    View inputLayout = findViewById(IdIds.switchSessionInput);

    logoView = findViewById(IdIds.switchSessionLogo);

    // ////////////////////
    // USERNAME FIELD
    // ////////////////////

    clearUsernameButton = findViewById(IdIds.switchSessionClearUsername);

    // Method references to the package-private handlers keep the wiring in one place.
    clearUsernameButton.setOnClickListener((view) -> onClearClick(view));

    usernameField = findViewById(IdIds.switchSessionUsername);

    usernameField.setOnEditorActionListener(
        (view, actionId, event) -> onUsernameEditorAction(view, actionId, event));

    usernameField.addTextChangedListener(TextWatcherFactory.onTextChanged(
        (sequence, start, before, count) -> clearErrors(sequence, start, before, count)));

    // ////////////////////
    // PASSWORD FIELD
    // ////////////////////

    clearPasswordButton = findViewById(IdIds.switchSessionClearPassword);

    clearPasswordButton.setOnClickListener((view) -> onClearClick(view));

    passwordField = findViewById(IdIds.switchSessionPassword);

    passwordField.setOnEditorActionListener(
        (view, actionId, event) -> onPasswordEditorAction(view, actionId, event));

    passwordField.addTextChangedListener(TextWatcherFactory.onTextChanged(
        (sequence, start, before, count) -> clearErrors(sequence, start, before, count)));

    // ////////////////////
    // OTHERS
    // ////////////////////

    loginButton = findViewById(IdIds.switchSessionLoginButton);

    loginButton.setOnClickListener((view) -> onSubmitClick(view));

    statusText = findViewById(IdIds.switchSessionStatus);

    progressView = findViewById(IdIds.switchSessionProgress);
    progressText = findViewById(IdIds.switchSessionProgressText);

    // ////////////////////
    // EXTRA
    // ////////////////////

    bannerView = findViewById(IdIds.switchSessionBanner);

    // Lock screen to portrait on smaller screens.
    if (DisplayUtils.getScreenSizeCategory() < 3) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else {
      // Size categories of 3 and above follow the device sensor instead of being locked to
      // portrait.
      setRequestedOrientation(
          ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    // The helper gets the input container, the username field and this activity as its listener,
    // and the password field is added next. It is released in onDestroy.
    loginForm = new LoginFormHelper(inputLayout, usernameField, this);

    loginForm.addField(passwordField);

    // ////////////////////
    // UI STATE
    // ////////////////////

    // Hide the password clear button.
    clearPasswordButton.setVisibility(View.GONE);

    // ////////////////////
    // TEXT LABELS
    // ////////////////////

    versionText = findViewById(IdIds.switchSessionVersion);

    versionText.setText(AppVersionProvider.getVersionText(this));
  }
}
