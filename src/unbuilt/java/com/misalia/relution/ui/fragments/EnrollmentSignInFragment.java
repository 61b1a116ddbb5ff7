/*
 * Collects a server URL, username and password for device enrollment, validates them, and sends a
 * login request to the Volley queue together with the device serial and any accepted legal terms.
 * On success, onResponse merges the server URL and the enrollment passcode into the shared
 * EnrollmentInfo, sets the enrollment type and advances to the next step. An error response with
 * status 451 stores the open terms and opens AcceptTermsAndConditionsActivity with request code 1.
 * Any other error is turned into a message shown on the URL field. When the terms activity returns
 * OK, onActivityResult refills the form and calls onSignIn again, this time sending the accepted
 * terms.
 */
package com.misalia.relution.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.misalia.io.ObjectStore;
import com.misalia.relution.R;
import com.misalia.relution.data.NetworkState;
import com.misalia.relution.model.entities.AcceptLegalTerm;
import com.misalia.relution.model.entities.EnrollmentInfo;
import com.misalia.relution.model.entities.LegalTerm;
import com.misalia.relution.model.entities.mdm.DeviceDetailsModel;
import com.misalia.relution.model.entities.mdm.Enrollment;
import com.misalia.relution.model.security.DeviceSerial;
import com.misalia.relution.model.security.Credentials;
import com.misalia.relution.model.security.ServerVersionException;
import com.misalia.relution.model.security.SessionManager;
import com.misalia.relution.net.AclRequestFactory;
import com.misalia.relution.net.ResponseError;
import com.misalia.relution.net.requests.ApiCallback;
import com.misalia.relution.net.responses.AuthenticationResponse;
import com.misalia.relution.net.responses.OpenTermsResponse;
import com.misalia.relution.ui.activities.AcceptTermsAndConditionsActivity;
import com.misalia.relution.util.ErrorChecks;
import com.misalia.relution.util.ErrorMessages;

import common.util.collect.CollectionUtils;
import common.core.util.ObjectUtils;
import app.net.UrlUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

public class EnrollmentSignInFragment extends EnrollmentBaseFragment implements ApiCallback.ApiResponseListener<AuthenticationResponse> {

  /**
   * Passed to DeviceDetailsModel in onSignIn to read the device serial number.
   */
  SessionManager deviceIdentity;
  /**
   * Holds each open LegalTerm under the key of the LegalTerm class name followed by its list
   * index.
   */
  protected ObjectStore termStore;
  RequestQueue requestQueue;

  @BindView(R.id.enrollment_sign_in_hint) View hint;
  @BindView(R.id.enrollment_sign_in_busy) View loginBusy;
  @BindView(R.id.enrollment_sign_in_server_group) View serverGroup;
  @BindView(R.id.enrollment_sign_in_server_url) AutoCompleteTextView serverUrl;
  @BindView(R.id.enrollment_sign_in_username_group) View usernameGroup;
  @BindView(R.id.enrollment_sign_in_username) EditText username;
  @BindView(R.id.enrollment_sign_in_password) EditText password;
  @BindView(R.id.enrollment_sign_in_accept) View loginButton;

  /**
   * Set once the EnrollmentInfo supplies a server URL; setFormEnabled then keeps the URL field
   * disabled even when the rest of the form is enabled.
   */
  private boolean serverUrlLocked;
  /**
   * Null until a 451 response arrives. It is sent with every later sign-in and is replaced by the
   * list the terms activity returns.
   */
  private ArrayList<AcceptLegalTerm> openTerms;

  private boolean validateUsername() {
    String errorText;
    // Trimmed, so input made only of whitespace counts as empty.
    String value = username.getText().toString().trim();
    username.setError(null);
    if (TextUtils.isEmpty(value)) {
      errorText = getString(R.string.login_error_username_empty);
      username.setError(errorText);
      username.requestFocus();
      return false;
    } else {
      return true;
    }
  }

  private boolean validateServerUrl() {
    String errorText;
    String value = serverUrl.getText().toString().trim();
    serverUrl.setError(null);
    if (TextUtils.isEmpty(value)) {
      errorText = getString(R.string.login_error_url_empty);
      serverUrl.setError(errorText);
      serverUrl.requestFocus();
      return false;
    }
    // The normalized value is used only for the checks below; onSignIn sends the field's trimmed
    // text, not this value.
    value = UrlUtils.normalize(value);
    Uri uri = Uri.parse(value);
    // A value is rejected if either the host check or the Patterns.WEB_URL check fails; both set
    // the same error text and focus the field.
    if (TextUtils.isEmpty(uri.getHost())) {
      errorText = getString(R.string.login_error_url_invalid);
      serverUrl.setError(errorText);
      serverUrl.requestFocus();
      return false;
    }
    if (!Patterns.WEB_URL.matcher(value).matches()) {
      errorText = getString(R.string.login_error_url_invalid);
      serverUrl.setError(errorText);
      serverUrl.requestFocus();
      return false;
    }
    return true;
  }

  private void showServerUrl(String url) {
    url = UrlUtils.format(url);
    serverUrl.setText(url);
  }

  private void setFormEnabled(boolean enabled) {
    // For example, with enabled true and the URL locked, both URL views stay disabled and only the
    // username, password and button become enabled.
    serverGroup.setEnabled(enabled && !serverUrlLocked);
    serverUrl.setEnabled(enabled && !serverUrlLocked);
    usernameGroup.setEnabled(enabled);
    username.setEnabled(enabled);
    password.setEnabled(enabled);
    loginButton.setEnabled(enabled);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_enrollment_sign_in, container, false);
    ButterKnife.bind(this, view);

    final String[] serverUrls = getResources().getStringArray(R.array.cfg_login_server_urls);
    String configServerUrl = getString(R.string.cfg_login_server_url);

    // use a set to clean up duplicates
    @SuppressWarnings("all") Set<String> serverUrlSet = CollectionUtils.newSet(serverUrls.length + 2);
    // The configured URL is added in formatted form, so it merges with an array entry only if that
    // entry is stored in the same formatted form.
    if (serverUrls.length > 0) {
      serverUrlSet.addAll(Arrays.asList(serverUrls));
    }
    if (!TextUtils.isEmpty(configServerUrl)) {
      serverUrlSet.add(UrlUtils.format(configServerUrl));
    }
    String[] urlArray = serverUrlSet.toArray(new String[0]);

    // configure the default adapter of the AutoCompleteTextView
    Context context = container.getContext();
    ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, urlArray);
    serverUrl.setAdapter(adapter);

    EnrollmentInfo info = getEnrollmentInfo();
    // A URL from the enrollment info is shown and locked, so the user cannot point this enrollment
    // at a different server.
    if (info != null && !TextUtils.isEmpty(info.getServerUrl())) {
      String serverUrlString = info.getServerUrl();
      showServerUrl(serverUrlString);
      serverGroup.setEnabled(false);
      serverUrl.setEnabled(false);
      serverUrlLocked = true;
    }
    return view;
  }

  @OnClick(R.id.enrollment_cancel)
  void onCancel() {
    cancelEnrollment();
  }

  /* ----------------------- AUTHENTICATION ----------------------- */

  private int getNetworkErrorResource() {
    // Airplane mode yields its own message only while the network is also off; with airplane mode
    // on but the network enabled, this returns 0 and sign-in proceeds.
    if (!NetworkState.isNetworkEnabled() && NetworkState.isAirplaneModeOn()) {
      return R.string.net_error_flight_mode;
    }
    if (!NetworkState.isNetworkEnabled()) {
      return R.string.net_error_disabled;
    }
    return 0;
  }

  @OnClick(R.id.enrollment_sign_in_accept)
  void onSignIn() {

    Context context = getActivity();
    // Returns when the fragment is not attached to an activity, because the system service and
    // DeviceDetailsModel below need a context.
    if (context == null) {
      return;
    }

    // check network state
    int resource = getNetworkErrorResource();
    if (resource != 0) {
      String message = getString(resource);
      // The network error is shown on the URL field, and no validation or request happens.
      serverUrl.setError(message);
      return;
    }

    // The && short-circuits, so the username is checked only after the URL passes, and at most one
    // field gets an error and focus.
    if (!(validateServerUrl() && validateUsername())) {
      return;
    }

    // disable form and show progress
    setFormEnabled(false);
    password.setError(null);
    serverUrl.setError(null);
    hint.setVisibility(View.INVISIBLE);
    loginBusy.setVisibility(View.VISIBLE);

    //get field content
    String url = serverUrl.getText().toString().trim();
    String user = username.getText().toString().trim();
    // The password is not trimmed, so leading and trailing spaces are sent as typed.
    String pass = password.getText().toString();

    //hide soft input method
    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (null != imm) {
      imm.hideSoftInputFromWindow(password.getWindowToken(), 0);
    }

    DeviceDetailsModel model = new DeviceDetailsModel(context, deviceIdentity);
    String deviceSerialString = model.getSerialNumber();
    DeviceSerial deviceSerial = new DeviceSerial();
    deviceSerial.setSerialNumber(deviceSerialString);

    // create request
    Credentials credentials = new Credentials(url, user, pass, true);
    credentials.setDeviceSerial(deviceSerial);
    // Null on a first attempt; after the terms flow it carries the accepted terms.
    credentials.setAcceptedTerms(openTerms);
    ApiCallback<AuthenticationResponse> request = AclRequestFactory.createLoginRequest(credentials, this);
    // The tag lets onResponse and onErrorResponse recover the credentials that produced the
    // response.
    request.putTag("credentials", credentials);
    requestQueue.add(request);
  }

  @Override
  public void onResponse(AuthenticationResponse response) {
    Credentials credentials = response.getTag("credentials", Credentials.class);
    EnrollmentInfo info = getEnrollmentInfo();
    Enrollment enrollment = response.getEnrollment();
    // If either value is null, the enrollment info and type are left unchanged, but the form is
    // still restored and nextStep() still runs.
    if (info != null && enrollment != null) {
      info = new EnrollmentInfo.Builder(info)
          .setServerUrl(credentials.getServerUrl())
          .setPasscode(enrollment.getPasscode())
          .build();
      setEnrollmentInfo(info);
      setType(enrollment.getType());
    }

    loginBusy.setVisibility(View.GONE);
    hint.setVisibility(View.VISIBLE);
    setFormEnabled(true);
    nextStep();
  }

  /******************** Error Handling ********************/

  @Override
  public void onErrorResponse(VolleyError error) {
    FragmentActivity activity = getActivity();
    // Returns when detached, before any view is touched and before an Intent that needs the
    // activity is built.
    if (activity == null) {
      return;
    }

    if (ErrorMessages.isResponseError(error, ResponseError.class, 451)) {
      // The cast relies on isResponseError having confirmed a ResponseError with status 451, whose
      // response carries the open terms.
      OpenTermsResponse response = (OpenTermsResponse) ((ResponseError) error).getResponse();
      Credentials credentials = response.getTag("credentials", Credentials.class);
      List<LegalTerm> originalTerms = response.getTerms();

      // save retrieved open terms in the term store
      // they must be added to the new accepted terms in the new credentials
      openTerms = new ArrayList<>(originalTerms.size());
      // Keys are the class name plus 0, 1, 2 and so on, so each new 451 response overwrites the
      // entries stored under the same indexes.
      String className = LegalTerm.class.getName();
      for (int i = 0; i < originalTerms.size(); i++) {
        LegalTerm term = originalTerms.get(i);
        String key = className + i;
        termStore.put(key, term);
        AcceptLegalTerm accepted = new AcceptLegalTerm(term);
        openTerms.add(accepted);
      }

      // open accept open terms activity
      Intent intent = new Intent(activity, AcceptTermsAndConditionsActivity.class);
      // The server URL, username, password and enrollment info are passed along so the terms
      // activity can return them for the automatic retry in onActivityResult.
      intent.putParcelableArrayListExtra("com.misalia.relution.constants.EXTRA_OPEN_TERMS", openTerms);
      intent.putExtra("com.misalia.relution.constants.EXTRA_SERVER_URL", credentials.getServerUrl());
      intent.putExtra("com.misalia.relution.constants.EXTRA_USERNAME", credentials.getUsername());
      intent.putExtra("com.misalia.relution.constants.EXTRA_PASSWORD", credentials.getPassword());
      intent.putExtra("com.misalia.relution.constants.EXTRA_ENROLLMENT", getEnrollmentInfo());
      // Request code 1 is the value onActivityResult checks for.
      startActivityForResult(intent, 1);
    } else {
      String message = getErrorMessage(error);
      serverUrl.setError(message);
      serverUrl.requestFocus();
    }

    // Both branches restore the form, so a failed attempt or the terms detour leaves it editable
    // again.
    loginBusy.setVisibility(View.GONE);
    hint.setVisibility(View.VISIBLE);
    setFormEnabled(true);
  }

  private String getErrorMessage(VolleyError error) {
    // The checks run in order and the first match wins; any error that matches none of them gets
    // the generic server error message.
    if (ErrorChecks.hasCauseWithMessage(error, VolleyError.class,
        IllegalArgumentException.class, "Unexpected char", "in header value")) {
      // trying to set auth header with illegal chars (e.g. CR LF)
      return getString(R.string.login_error_header_invalid_char);
    }

    if (ErrorChecks.hasCause(error, VolleyError.class, ServerVersionException.class)) {
      ServerVersionException versionError = (ServerVersionException) error.getCause();
      return getString(R.string.login_error_server_version, versionError.getServerVersion(), versionError.getRequiredVersion());
    }

    if (ErrorChecks.hasCauseWithMessage(error, NoConnectionError.class, IOException.class, "Hostname", "was not verified")) {
      // invalid ssl certificate
      return getString(R.string.login_error_ssl_certificate);
    }

    if (ErrorChecks.hasCause(error, NoConnectionError.class, SSLHandshakeException.class)) {
      // other ssl handshake error
      return getString(R.string.login_error_ssl_handshake);
    }

    if (ErrorChecks.isOfType(error, AuthFailureError.class)) {
      // wrong credentials
      return getString(R.string.login_error_authentication);
    }

    if (ErrorChecks.isOfType(error, TimeoutError.class)) {
      // server not reachable
      return getString(R.string.net_error_timeout);
    }

    // Status 503 gets its own message, separate from the generic server error.
    if (ErrorMessages.hasStatusCode(error, HttpURLConnection.HTTP_UNAVAILABLE)) {
      return getString(R.string.net_error_server_unavailable);
    }

    if (ErrorMessages.isTimeShift(error)) {
      return getTimeShiftMessage(error);
    }

    return getString(R.string.login_error_server);
  }

  private String getTimeShiftMessage(VolleyError error) {
    // Builds the device's and the server's time for the time-shift message.
    Date serverDate = ErrorMessages.getServerDate(error);
    Date deviceDate = new Date();

    // if device is in DST and the server is not, then
    // device time zone name must be adjusted
    String serverTimeZone = TimeZone.getDefault()
        .getDisplayName(TimeZone.getDefault().inDaylightTime(serverDate), TimeZone.LONG, Locale.getDefault());
    // Both names come from the device's default time zone and differ only in the daylight-time
    // flag taken at each date.
    String deviceTimeZone = TimeZone.getDefault()
        .getDisplayName(TimeZone.getDefault().inDaylightTime(deviceDate),  TimeZone.LONG, Locale.getDefault());

    // The absolute difference, so it does not matter whether the device is ahead of or behind the
    // server.
    long diff = Math.abs(deviceDate.getTime() - serverDate.getTime());

    DateFormat dateFormat;
    // toHours truncates, so a gap of 23 h 59 min gives 23 and shows only times, while 24 h or more
    // also shows dates.
    if (TimeUnit.MILLISECONDS.toHours(diff) > (24 - 1)) {
      dateFormat = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
    } else {
      dateFormat = SimpleDateFormat.getTimeInstance(DateFormat.SHORT);
    }

    StringBuilder sdTime = new StringBuilder()
        .append(deviceTimeZone).append('\n')
        .append(dateFormat.format(deviceDate));

    StringBuilder srTime = new StringBuilder();
    // The server zone name is added only when it differs from the device zone name, for example
    // when only one of the two dates falls in daylight time.
    if (!ObjectUtils.areEqual(serverTimeZone, deviceTimeZone)) {
      srTime.append(serverTimeZone).append('\n');
    }
    srTime.append(dateFormat.format(serverDate));

    return getString(R.string.net_error_time_shift, sdTime, srTime);
  }

  /******************** End: Error Handling ********************/

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a successful result from the terms activity started in onErrorResponse with data
    // attached is handled; otherwise the form stays as it was left.
    if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
      openTerms = data.getParcelableArrayListExtra("com.misalia.relution.constants.EXTRA_OPEN_TERMS");
      EnrollmentInfo info = data.getParcelableExtra("com.misalia.relution.constants.EXTRA_ENROLLMENT");
      setEnrollmentInfo(info);
      username.setText(data.getStringExtra("com.misalia.relution.constants.EXTRA_USERNAME"));
      password.setText(data.getStringExtra("com.misalia.relution.constants.EXTRA_PASSWORD"));
      showServerUrl(data.getStringExtra("com.misalia.relution.constants.EXTRA_SERVER_URL"));
      // The retry reads the refilled fields and now sends the openTerms returned by the terms
      // activity.
      onSignIn(); // single click on the sign in button
    }
  }
}
