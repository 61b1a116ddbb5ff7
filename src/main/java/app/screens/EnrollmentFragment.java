/*
 * Collects a server URL, username and password, sends them as a login request through a Volley
 * queue, and turns the outcome into updated enrollment info or an error message on the form.
 * onSubmitClicked checks connectivity and input, swaps the form for a progress view, and queues a
 * request tagged with the credentials. onResponse and onErrorResponse both put the form back. A
 * 451 error opens a terms screen with the credentials instead, and onActivityResult refills the
 * form from its result and submits again, sending acceptedTerms with the next request. The
 * injected fields are set through the static setters of EnrollmentFragmentMembersInjector.
 */
package app.screens;

import auth.AuthenticationRequest;
import app.auth.DeviceDetails;
import app.session.SessionHolder;
import app.cache.TermStore;
import app.collections.SetFactory;
import app.device.KioskPolicyManager;
import app.device.NetworkStatus;
import display.DisplayUtils;
import app.module.RequestFactory;
import app.packages.ErrorMatcher;
import app.packages.VolleyErrors;
import app.request.RelutionRequest;
import app.resources.IdIds;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.net.UrlUtils;
import app.login.LoginFormHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.misalia.relution.model.entities.AcceptLegalTerm;
import com.misalia.relution.model.entities.EnrollmentInfo;
import com.misalia.relution.model.entities.LegalTerm;
import com.misalia.relution.model.entities.mdm.DeviceDetailsModel;
import com.misalia.relution.model.entities.mdm.Enrollment;
import com.misalia.relution.model.security.ServerVersionException;
import com.misalia.relution.net.ResponseError;
import com.misalia.relution.net.responses.AuthenticationResponse;
import com.misalia.relution.net.responses.OpenTermsResponse;
import com.misalia.relution.ui.activities.AcceptTermsAndConditionsActivity;

import java.util.Objects;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

public class EnrollmentFragment extends EnrollmentBaseFragment implements RelutionRequest.ResponseListener, LoginFormHelper.ImeVisibilityListener {
    /**
     * Null until a 451 response builds it or a terms result replaces it. Every login request
     * carries it as it stands, so later submits resend the terms from the last round.
     */
    private ArrayList acceptedTerms;
    KioskPolicyManager enrollmentStore;
    /**
     * Queried for connectivity before each submit and also handed to DeviceDetailsModel.
     */
    NetworkStatus deviceStore;
    /**
     * Used here only as an argument to DeviceDetailsModel when reading the serial number.
     */
    SessionHolder deviceSettings;
    /**
     * Each open term is stored under the LegalTerm class name plus its index, so the second term's
     * key ends in "1".
     */
    protected TermStore termsCache;
    private View logoView;
    private View formView;
    private View progressView;
    private AutoCompleteTextView serverUrlField;
    private View serverUrlButton;
    private View infoButton;
    private EditText usernameField;
    private EditText passwordField;
    private View cancelButton;
    private View loginButton;

    RequestQueue requestQueue;

    RequestFactory requestFactory;
    /**
     * Set in onCreateView when the enrollment info already holds a server URL; from then on
     * setInputsEnabled keeps the URL field and its button disabled.
     */
    private boolean serverUrlLocked;

    /**
     * Returns 0 when the network is connected, and the caller treats 0 as "not blocked". Without a
     * connection, the airplane-mode message is chosen if airplane mode is on, otherwise the
     * generic network message.
     */
    private int getBlockReasonId() {
        int reasonId = 0;
        if (!this.deviceStore.isNetworkConnected() && NetworkStatus.isAirplaneModeOn()) {
            reasonId = ResourceIds.airplaneModeBlocked;
        } else if (!this.deviceStore.isNetworkConnected()) {
            reasonId = ResourceIds.networkUnavailable;
        }
        return reasonId;
    }

    /**
     * Checks run in a fixed order and the first match wins, so more specific cases must stay above
     * general ones. For example, a 403 whose message contains "current user does not match user"
     * yields userMismatchError, and it only falls through to forbiddenError when neither specific
     * 403 message matches.
     */
    private String getErrorMessage(VolleyError volleyError) {
        if (ErrorMatcher.matchesCause(volleyError, VolleyError.class, IllegalArgumentException.class, "Unexpected char", "in header value")) {
            return getString(ResourceIds.unexpectedCharError);
        }
        if (ErrorMatcher.matchesCause(volleyError, VolleyError.class, ServerVersionException.class)) {
            // Fills the message with the version the server reports and the minimum version it
            // requires.
            ServerVersionException serverVersionException = (ServerVersionException) volleyError.getCause();
            return getString(ResourceIds.serverVersionError, serverVersionException.getServerVersion(), serverVersionException.getMinVersion());
        } else if (ErrorMatcher.matchesCause(volleyError, NoConnectionError.class, IOException.class, "Hostname", "was not verified")) {
            return getString(ResourceIds.hostnameMismatchError);
        } else {
            if (ErrorMatcher.matchesCause(volleyError, NoConnectionError.class, SSLHandshakeException.class)) {
                return getString(ResourceIds.sslHandshakeError);
            }
            if (VolleyErrors.hasStatusCode(volleyError, 401)) {
                return getString(ResourceIds.unauthorizedError);
            }
            if (VolleyErrors.hasStatusCode(volleyError, 403) && ErrorMatcher.matchesMessages(volleyError, VolleyError.class, "enrollment requires an existing auto-enrollment")) {
                return getString(ResourceIds.autoEnrollmentError);
            }
            if (VolleyErrors.hasStatusCode(volleyError, 403) && ErrorMatcher.matchesMessages(volleyError, VolleyError.class, "current user does not match user")) {
                return getString(ResourceIds.userMismatchError);
            }
            if (VolleyErrors.hasStatusCode(volleyError, 403)) {
                return getString(ResourceIds.forbiddenError);
            }
            // Comes after the 401 and 403 checks, so those status codes keep their own messages.
            if (ErrorMatcher.isOfType(volleyError, AuthFailureError.class)) {
                return getString(ResourceIds.authFailureError);
            }
            if (ErrorMatcher.isOfType(volleyError, TimeoutError.class)) {
                return getString(ResourceIds.timeoutError);
            }
            if (VolleyErrors.hasStatusCode(volleyError, 503)) {
                return getString(ResourceIds.serviceUnavailableError);
            }
            // When no case matches, a stale server date produces the time comparison and anything
            // else the unknown-error text.
            return VolleyErrors.isDateStale(volleyError) ? getTimeMismatchMessage(volleyError) : getString(ResourceIds.unknownError);
        }
    }

    // Shows device time and server time; includes the date when they differ by a day or more.
    private String getTimeMismatchMessage(VolleyError volleyError) {
        Date serverDate = VolleyErrors.getServerDate(volleyError);
        Date date = new Date();
        // Both names come from the device's default zone, so they differ only when one date falls
        // in daylight time and the other does not.
        String serverZoneName = TimeZone.getDefault().getDisplayName(TimeZone.getDefault().inDaylightTime(serverDate), TimeZone.LONG, Locale.getDefault());
        String deviceZoneName = TimeZone.getDefault().getDisplayName(TimeZone.getDefault().inDaylightTime(date), TimeZone.LONG, Locale.getDefault());
        // toHours truncates, so the gap must reach a full 24 hours for the date to appear. Device
        // 10:00 against server 09:30 on the same day gives 0 hours and a time-only format, and a
        // gap of 23h59m still gives 23.
        DateFormat dateTimeInstance = TimeUnit.MILLISECONDS.toHours(Math.abs(date.getTime() - serverDate.getTime())) > 23 ? DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT) : DateFormat.getTimeInstance(DateFormat.SHORT);
        StringBuilder deviceTime = new StringBuilder();
        deviceTime.append(deviceZoneName).append('\n').append(dateTimeInstance.format(date));
        StringBuilder serverTime = new StringBuilder();
        // The zone name is repeated on the server side only when it differs from the device's.
        if (!Objects.equals(serverZoneName, deviceZoneName)) {
            serverTime.append(serverZoneName).append('\n');
        }
        serverTime.append(dateTimeInstance.format(serverDate));
        return getString(ResourceIds.timeMismatchMessage, deviceTime, serverTime);
    }

    /**
     * The error attaches to the URL field while it is enabled, otherwise to the username field.
     * onErrorResponse calls this before re-enabling inputs, so server errors there land on the
     * username field.
     */
    private void showFieldError(String message) {
        EditText editText = this.serverUrlField.isEnabled() ? this.serverUrlField : this.usernameField;
        editText.setError(message);
        editText.requestFocus();
    }

    /**
     * A locked server URL keeps its field and button disabled even when everything else is
     * enabled.
     */
    private void setInputsEnabled(boolean enabled) {
        this.serverUrlButton.setEnabled(enabled && !this.serverUrlLocked);
        this.serverUrlField.setEnabled(enabled && !this.serverUrlLocked);
        this.infoButton.setEnabled(enabled);
        this.passwordField.setEnabled(enabled);
        this.loginButton.setEnabled(enabled);
    }

    private void setServerUrlText(String url) {
        // Input is passed through UrlUtils.formatUrl before it is shown.
        this.serverUrlField.setText(UrlUtils.formatUrl(url));
    }

    /**
     * Trims the input and clears any earlier error, then rejects empty text. The rest of the check
     * runs on a normalized copy, while onSubmitClicked sends the trimmed text as typed.
     */
    private boolean validateServerUrl() {
        String serverUrl = this.serverUrlField.getText().toString().trim();
        this.serverUrlField.setError(null);
        if (TextUtils.isEmpty(serverUrl)) {
            showFieldError(getString(ResourceIds.serverUrlEmpty));
            return false;
        }
        String normalizeUrl = UrlUtils.normalizeUrl(serverUrl);
        // A normalized URL needs both a host and a full Patterns.WEB_URL match; failing either
        // shows the same invalid-URL message.
        if (TextUtils.isEmpty(Uri.parse(normalizeUrl).getHost())) {
            showFieldError(getString(ResourceIds.serverUrlInvalid));
            return false;
        } else if (Patterns.WEB_URL.matcher(normalizeUrl).matches()) {
            return true;
        } else {
            showFieldError(getString(ResourceIds.serverUrlInvalid));
            return false;
        }
    }

    private boolean validateUsername() {
        // Text that is only whitespace is trimmed to empty and rejected.
        String username = this.usernameField.getText().toString().trim();
        this.usernameField.setError(null);
        if (!TextUtils.isEmpty(username)) {
            return true;
        }
        this.usernameField.setError(getString(ResourceIds.usernameEmpty));
        this.usernameField.requestFocus();
        return false;
    }

    void onCancelClicked(View view) {
        cancel();
    }

    /**
     * The "credentials" tag holds the AuthenticationRequest attached in onSubmitClicked.
     * Enrollment info is rebuilt only when both the stored info and the response's enrollment
     * exist, and the builder keeps the remaining fields. The form is restored and postCallback
     * runs in every case.
     */
    public void handleAuthResponse(AuthenticationResponse authenticationResponse) {
        AuthenticationRequest authenticationRequest = authenticationResponse.getTag("credentials", AuthenticationRequest.class);
        EnrollmentInfo enrollmentInfo = getEnrollmentInfo();
        Enrollment enrollment = authenticationResponse.getEnrollment();
        if (enrollmentInfo != null && enrollment != null) {
            setEnrollmentInfo(new EnrollmentInfo.Builder(enrollmentInfo).setServerUrl(authenticationRequest.getServerUrl()).setPasscode(enrollment.getPasscode()).build());
            setType(enrollment.getType());
        }
        this.progressView.setVisibility(View.GONE);
        this.formView.setVisibility(View.VISIBLE);
        setInputsEnabled(true);
        postCallback();
    }

    void onSubmitClicked(View view) {
        Context activity = getActivity();
        // A detached fragment has no activity to read system services or device details from, so
        // the click is ignored.
        if (activity == null) {
            return;
        }
        // Connectivity is checked before the fields, so an offline device sees the block reason
        // and no validation errors.
        int blockReasonId = getBlockReasonId();
        if (blockReasonId != 0) {
            showFieldError(getString(blockReasonId));
        } else if (validateServerUrl() && validateUsername()) {
            setInputsEnabled(false);
            this.passwordField.setError(null);
            this.serverUrlField.setError(null);
            // INVISIBLE keeps the form's space in the layout while the progress view shows.
            this.formView.setVisibility(View.INVISIBLE);
            this.progressView.setVisibility(View.VISIBLE);
            String serverUrl = this.serverUrlField.getText().toString().trim();
            String username = this.usernameField.getText().toString().trim();
            // Unlike the other fields, the password is sent untrimmed.
            String password = this.passwordField.getText().toString();
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(this.passwordField.getWindowToken(), 0);
            }
            String serialNumber = new DeviceDetailsModel(activity, this.deviceSettings, this.deviceStore, this.enrollmentStore).getSerialNumber();
            DeviceDetails deviceDetails = new DeviceDetails();
            deviceDetails.setSerialNumber(serialNumber);
            AuthenticationRequest authenticationRequest = new AuthenticationRequest(serverUrl, username, password, true);
            authenticationRequest.setDeviceDetails(deviceDetails);
            authenticationRequest.setAcceptedTerms(this.acceptedTerms);
            RelutionRequest loginRequest = this.requestFactory.loginRequest(authenticationRequest, this);
            // The same tag name is read back with getTag in handleAuthResponse and onErrorResponse
            // to recover these credentials.
            loginRequest.setExtra("credentials", authenticationRequest);
            this.requestQueue.add(loginRequest);
        }
    }

    // After the terms have been accepted, the form is refilled and the login sent again.
    @Override // androidx.fragment.app.Fragment
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 matches startActivityForResult in onErrorResponse. Cancelled or empty
        // results leave the form untouched.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && intent != null) {
            // These extra keys match the ones put on the intent in onErrorResponse.
            this.acceptedTerms = intent.getParcelableArrayListExtra("com.misalia.relution.constants.EXTRA_OPEN_TERMS");
            setEnrollmentInfo((EnrollmentInfo) intent.getParcelableExtra("com.misalia.relution.constants.EXTRA_ENROLLMENT"));
            this.usernameField.setText(intent.getStringExtra("com.misalia.relution.constants.EXTRA_USERNAME"));
            this.passwordField.setText(intent.getStringExtra("com.misalia.relution.constants.EXTRA_PASSWORD"));
            setServerUrlText(intent.getStringExtra("com.misalia.relution.constants.EXTRA_SERVER_URL"));
            // Going through onSubmitClicked repeats the connectivity and field checks before the
            // request is sent again.
            onSubmitClicked(this.loginButton);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with attachToRoot false, so the container adds the view itself.
        View view = layoutInflater.inflate(StringIds.enrollmentLayout, viewGroup, false);
        ConstraintLayout rootLayout = view.findViewById(IdIds.rootLayout);
        this.logoView = view.findViewById(IdIds.logoView);
        this.formView = view.findViewById(IdIds.formView);
        this.progressView = view.findViewById(IdIds.progressView);
        this.serverUrlButton = view.findViewById(IdIds.serverUrlButton);
        this.serverUrlField = view.findViewById(IdIds.serverUrlField);
        this.infoButton = view.findViewById(IdIds.infoButton);
        this.usernameField = view.findViewById(IdIds.usernameField);
        this.passwordField = view.findViewById(IdIds.passwordField);
        this.loginButton = view.findViewById(IdIds.loginButton);
        this.loginButton.setOnClickListener(this::onSubmitClicked);
        this.cancelButton = view.findViewById(IdIds.cancelButton);
        this.cancelButton.setOnClickListener(this::onCancelClicked);
        // The helper reports keyboard-driven height changes back through onHeightReduced and
        // onHeightRestored.
        LoginFormHelper loginFormHelper = new LoginFormHelper(rootLayout, this.serverUrlField, this);
        loginFormHelper.addField(this.usernameField);
        loginFormHelper.addField(this.passwordField);
        String[] stringArray = getResources().getStringArray(LayoutIds.serverUrls);
        String defaultServerUrl = getString(ResourceIds.defaultServerUrl);
        // Sized for the configured URLs plus the default. The set drops duplicates, but configured
        // entries go in unformatted while the default is formatted first.
        Set serverUrls = SetFactory.create(stringArray.length + 2);
        if (stringArray.length > 0) {
            serverUrls.addAll(Arrays.asList(stringArray));
        }
        if (!TextUtils.isEmpty(defaultServerUrl)) {
            serverUrls.add(UrlUtils.formatUrl(defaultServerUrl));
        }
        this.serverUrlField.setAdapter(new ArrayAdapter<String>(viewGroup.getContext(), android.R.layout.simple_dropdown_item_1line, (String[]) serverUrls.toArray(new String[0])));
        EnrollmentInfo enrollmentInfo = getEnrollmentInfo();
        // A server URL that is already known is shown and locked, so the user can only enter
        // credentials.
        if (enrollmentInfo != null && !TextUtils.isEmpty(enrollmentInfo.getServerUrl())) {
            setServerUrlText(enrollmentInfo.getServerUrl());
            this.serverUrlButton.setEnabled(false);
            this.serverUrlField.setEnabled(false);
            this.serverUrlLocked = true;
        }
        return view;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        FragmentActivity activity = getActivity();
        // While detached nothing is shown and the form is left in its progress state.
        if (activity != null) {
            // 451: the open terms have to be accepted before logging in.
            if (VolleyErrors.matchesTypeAndStatus(volleyError, ResponseError.class, 451)) {
                OpenTermsResponse openTermsResponse = (OpenTermsResponse) ((ResponseError) volleyError).getResponse();
                AuthenticationRequest authenticationRequest = openTermsResponse.getTag("credentials", AuthenticationRequest.class);
                List<LegalTerm> terms = openTermsResponse.getTerms();
                // Rebuilt from scratch each time, so terms from an earlier 451 do not pile up.
                this.acceptedTerms = new ArrayList(terms.size());
                String name = LegalTerm.class.getName();
                for (int i = 0; i < terms.size(); i++) {
                    LegalTerm legalTerm = terms.get(i);
                    this.termsCache.put(name + i, legalTerm);
                    this.acceptedTerms.add(new AcceptLegalTerm(legalTerm));
                }
                Intent intent = new Intent(activity, AcceptTermsAndConditionsActivity.class);
                intent.putParcelableArrayListExtra("com.misalia.relution.constants.EXTRA_OPEN_TERMS", this.acceptedTerms);
                intent.putExtra("com.misalia.relution.constants.EXTRA_SERVER_URL", authenticationRequest.getServerUrl());
                intent.putExtra("com.misalia.relution.constants.EXTRA_USERNAME", authenticationRequest.getUsername());
                intent.putExtra("com.misalia.relution.constants.EXTRA_PASSWORD", authenticationRequest.getPassword());
                intent.putExtra("com.misalia.relution.constants.EXTRA_ENROLLMENT", getEnrollmentInfo());
                // Request code 1 is the one onActivityResult waits for.
                startActivityForResult(intent, 1);
            } else {
                showFieldError(getErrorMessage(volleyError));
            }
            // The form is restored after both branches, including after the terms screen is
            // launched.
            this.progressView.setVisibility(View.GONE);
            this.formView.setVisibility(View.VISIBLE);
            setInputsEnabled(true);
        }
    }

    @Override
    public void onResponse(Object response) {
        // The response is cast to AuthenticationResponse, the type handleAuthResponse expects.
        handleAuthResponse((AuthenticationResponse) response);
    }

    // Hides the cancel button and the logo when the keyboard leaves too little room.
    @Override // app.login.LoginFormHelper.ImeVisibilityListener
    public void onHeightReduced(int height) {
        // height is compared in pixels. Example: a height that equals 500dp hides only the cancel
        // button; below 430dp the logo goes too.
        if (height < DisplayUtils.dpToPx(565.0f)) {
            this.cancelButton.setVisibility(View.GONE);
        }
        if (height < DisplayUtils.dpToPx(430.0f)) {
            this.logoView.setVisibility(View.GONE);
        }
    }

    @Override // app.login.LoginFormHelper.ImeVisibilityListener
    public void onHeightRestored(int height) {
        // Both views are shown again whatever the new height is.
        this.logoView.setVisibility(View.VISIBLE);
        this.cancelButton.setVisibility(View.VISIBLE);
    }
}
