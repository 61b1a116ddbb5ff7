/*
 * Manual enrollment setup screen: the user enters a server address and a passcode, and the screen
 * looks up a matching enrollment on that server. On creation it fills both fields from the
 * enrollment info saved in default shared preferences, splitting the stored URL into a scheme
 * prefix and a host. Submitting validates the fields, joins the prefix and host, checks the
 * network, disables the form and queues a passcode enrollment request tagged with this activity.
 * The response callbacks re-enable the form. They then either show an error on one of the two
 * fields, or save the new enrollment info and pass it to the navigator.
 */
package com.misalia.relution.ui.activities;

import app.databinding.SetupManualBinding;
import app.device.NetworkStatus;
import app.kiosk2.BaseActivity;
import app.login.LoginFormHelper;
import app.logging.Logger2;
import app.module.RequestFactory;
import navigation.Navigator;
import app.packages.ErrorMatcher;
import app.packages.VolleyErrors;
import app.request.RelutionRequest;
import app.resources.ColorIds;
import app.resources.DimenIds;
import app.resources.ResourceIds;
import app.util.StringUtils;
import app.util.StringUtils2;
import app.net.UrlUtils;
import version.ApiVersion;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.misalia.relution.model.entities.EnrollmentInfo;
import com.misalia.relution.model.entities.mdm.Enrollment;
import com.misalia.relution.model.security.ServerVersionException;
import com.misalia.relution.net.responses.EnrollmentResponse;

import java.util.Objects;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

public class SetupManualActivity extends BaseActivity
		implements TextWatcher, LoginFormHelper.ImeVisibilityListener, RelutionRequest.ResponseListener {

	private SetupManualBinding binding;
	private LoginFormHelper presenter;
	/**
	 * Built in startEnrollment before the request is queued and read back in onEnrollmentResponse,
	 * so a response is paired with the info of the most recently started request.
	 */
	private EnrollmentInfo enrollmentInfo;
	/**
	 * These four collaborators are not assigned in this class; deviceState, serverSettings and
	 * requestQueue must be set before the first submit, while onDestroy tolerates a null queue.
	 */
	RequestQueue requestQueue;
	Navigator enrollmentService;
	RequestFactory serverSettings;
	NetworkStatus deviceState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		binding = SetupManualBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		// This activity is passed as the keyboard visibility listener, so the helper drives
		// onKeyboardShown and onKeyboardHidden; it is disposed in onDestroy.
		presenter = new LoginFormHelper(binding.getRoot(), binding.contentLayout, this);
		presenter.observe(binding.anchorView);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		EnrollmentInfo.Builder builder = new EnrollmentInfo.Builder();
		builder.initializeFrom(prefs);
		EnrollmentInfo info = builder.build();

		// An empty saved URL leaves the server field untouched; otherwise the field gets only the
		// host, and the scheme goes into the prefix.
		parseServerUrl(info.getServerUrl());

		binding.passcodeInput.setText(info.getPasscode());
		// Registered after the prefill, so writing the host above does not re-enter
		// afterTextChanged.
		binding.serverInput.addTextChangedListener(this);
		binding.serverInput.setOnPrefixClickListener(this::togglePrefix);
		binding.submitButton.setOnClickListener(this::submitForm);
	}

	@Override
	protected void onDestroy() {
		if (presenter != null) {
			presenter.dispose();
		}
		if (requestQueue != null) {
			// Cancels any enrollment request still in flight, matched by the tag set in
			// startEnrollment, so its listener is not called on a destroyed activity.
			requestQueue.cancelAll(this);
		}
		super.onDestroy();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only a complete URL is re-split; parseServerUrl writes back just the host, which fires
		// this callback again with the shorter text.
		if (UrlUtils.isComplete(s.toString())) {
			parseServerUrl(s.toString());
		}
	}

	@Override
	public void onKeyboardShown(int visibleHeight) {
		int minSmall = getResources().getDimensionPixelSize(DimenIds.minHeightSmall);
		int minExtraSmall = getResources().getDimensionPixelSize(DimenIds.minHeightExtraSmall);

		Logger2.debug("Keyboard shown, layout height is now %d (s: %d, xs: %d)", visibleHeight, minSmall, minExtraSmall);

		// The two checks are independent, so a height below both thresholds hides both info views;
		// they only return in onKeyboardHidden.
		if (visibleHeight < minExtraSmall) {
			Logger2.debug("Layout height is below extra small, hide info1");
			binding.info1.setVisibility(View.GONE);

		}
		if (visibleHeight < minSmall) {
			Logger2.debug("Layout height is below small, hide info2");
			binding.info2.setVisibility(View.GONE);
		}
	}

	@Override
	public void onKeyboardHidden(int visibleHeight) {
		binding.info1.setVisibility(View.VISIBLE);
		binding.info2.setVisibility(View.VISIBLE);
	}

	private void submitForm(View view) {
		// Both fields are validated before the early return so each empty one gets its error; the
		// server check runs second, so its requestFocus wins when both are empty.
		String passcode = validateRequiredField(binding.passcodeInput, ResourceIds.passcodeRequired);
		String server = validateRequiredField(binding.serverInput, ResourceIds.serverUrlRequired);

		if (TextUtils.isEmpty(server) || TextUtils.isEmpty(passcode)) {
			return;
		}

		// A result that starts with neither scheme, such as one built from a prefix flagged by
		// setUrlPrefix, only refocuses the server field; no new error text is set here.
		server = normalizeServerUrl(server);
		if (!server.startsWith("https://") && !server.startsWith("http://")) {
			binding.serverInput.requestFocus();
			return;
		}

		int errorId;
		// Offline checks run before the form is disabled, so the user can fix the problem and
		// resubmit; 0 means no error was found.
		if ((errorId = getPreEnrollmentError()) != 0) {
			showServerErrorRes(errorId);
		} else {
			setFormEnabled(false);
			startEnrollment(server, passcode);
		}
	}

	private int getPreEnrollmentError() {
		// Airplane mode is reported only when the network is also down; a connected device returns
		// 0 even with airplane mode on.
		if (!deviceState.isNetworkConnected() && NetworkStatus.isAirplaneModeOn()) {
			return ResourceIds.errorAirplaneMode;
		} else if (!deviceState.isNetworkConnected()) {
			return ResourceIds.errorNoNetwork;
		} else {
			return 0;
		}
	}

	private String getNetworkErrorMessage(VolleyError error) {
		// Used for errors that getDetailedErrorMessage leaves to the passcode field, such as a
		// 404, which is then shown as an unknown enrollment.
		if (VolleyErrors.hasStatusCode(error, HttpURLConnection.HTTP_NOT_FOUND)) {
			return getString(ResourceIds.enrollmentNotFound);
		} else {
			return getString(ResourceIds.enrollmentFailed);
		}
	}

	private String getDetailedErrorMessage(VolleyError e) {
		// Checks run in order and the first match wins, so the specific header, version and SSL
		// causes are reported before the generic type and status checks; each string array holds
		// text the cause's message is matched against.
		String[] illegalArgument = new String[]{"Unexpected char", "in header value"};
		if (ErrorMatcher.matches(e, VolleyError.class, IllegalArgumentException.class, illegalArgument)) {
			return getString(ResourceIds.errorInvalidHeader);
		}
		if (ErrorMatcher.matches(e, VolleyError.class, ServerVersionException.class)) {
			// The cast relies on the matcher having just confirmed that the cause is a
			// ServerVersionException.
			ServerVersionException versionException = (ServerVersionException) e.getCause();
			return getString(ResourceIds.errorServerVersion, versionException.getServerVersion(), versionException.getMinVersion());
		}
		String[] unknownServer = new String[]{"Cannot verify hostname"};
		if (ErrorMatcher.matches(e, NoConnectionError.class, SSLPeerUnverifiedException.class, unknownServer)) {
			return getString(ResourceIds.errorHostnameUnverifiable);
		}
		String[] cacheServer = new String[]{"Hostname", "was not verified"};
		if (ErrorMatcher.matches(e, NoConnectionError.class, IOException.class, cacheServer)) {
			return getString(ResourceIds.errorHostnameNotVerified);
		}
		if (ErrorMatcher.matches(e, NoConnectionError.class, SSLHandshakeException.class)) {
			return getString(ResourceIds.errorSslHandshake);
		}
		if (ErrorMatcher.matchesType(e, AuthFailureError.class)) {
			return getString(ResourceIds.errorAuthFailure);
		}
		if (ErrorMatcher.matchesType(e, TimeoutError.class)) {
			return getString(ResourceIds.errorTimeout);
		}
		if (VolleyErrors.hasStatusCode(e, HttpURLConnection.HTTP_UNAVAILABLE)) {
			return getString(ResourceIds.errorServiceUnavailable);
		}
		if (VolleyErrors.isDateStale(e)) {
			return getTimeSkewMessage(e);
		}
		// A 404 returns null so that onErrorResponse shows the not-found text on the passcode
		// field rather than the server field; because the stale-date check comes first, a 404 with
		// a stale date still gets the time message.
		if (VolleyErrors.hasStatusCode(e, HttpURLConnection.HTTP_NOT_FOUND)) {
			return null;
		}
		return ErrorMatcher.describe(this, e);
	}

	private String validateRequiredField(EditText field, int errorMessageRef) {
		// The trimmed value is returned even when empty; callers test for emptiness themselves.
		String value = field.getText().toString().trim();
		if (value.isEmpty()) {
			field.setError(getString(errorMessageRef));
			field.requestFocus();
		}
		return value;
	}

	private String getTimeSkewMessage(VolleyError e) {
		Date serverDate = VolleyErrors.getServerDate(e);
		Date localDate = new Date();
		// Both names come from the device's default zone, so they differ only when exactly one of
		// the two dates falls in daylight time; only then is a zone line added above the server
		// time.
		String serverTimeZone = TimeZone.getDefault().getDisplayName(TimeZone.getDefault().inDaylightTime(serverDate), TimeZone.LONG, Locale.getDefault());
		String localTimeZone = TimeZone.getDefault().getDisplayName(TimeZone.getDefault().inDaylightTime(localDate), TimeZone.LONG, Locale.getDefault());
		long diff = Math.abs(localDate.getTime() - serverDate.getTime());
		DateFormat format;
		// The gap is absolute, so a server clock that is behind is treated the same as one that is
		// ahead. Example: 30 hours apart uses a medium date plus a short time, while 2 hours apart
		// shows only a short time.
		if (TimeUnit.MILLISECONDS.toHours(diff) > 23) {
			format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
		} else {
			format = DateFormat.getTimeInstance(DateFormat.SHORT);
		}
		StringBuilder localTime = new StringBuilder().append(localTimeZone).append('\n').append(format.format(localDate));
		StringBuilder serverTime = new StringBuilder();
		if (!Objects.equals(serverTimeZone, localTimeZone)) {
			serverTime.append(serverTimeZone).append('\n');
		}
		serverTime.append(format.format(serverDate));
		return getString(ResourceIds.errorTimeSkew, localTime, serverTime);
	}

	private void togglePrefix(View view) {
		// Any prefix other than https, including an invalid one, switches to https.
		if (Objects.equals(binding.serverInput.getPrefixText(), "https://")) {
			setUrlPrefix("http://");
		} else {
			setUrlPrefix("https://");
		}
	}

	private void startEnrollment(String url, String passcode) {
		// The base URL and a fixed 5.0 API version are set on the request factory before the
		// request is built, so the request goes to the entered server.
		serverSettings.setBaseUrl(url);
		serverSettings.setServerVersion(ApiVersion.parse("5.0"));

		// This activity receives both the response and the error callback.
		RelutionRequest request = serverSettings.enrollmentByPasscodeRequest(passcode, null, this);
		// The info is marked as auto enrollment and is saved to preferences only after a valid
		// enrollment comes back.
		EnrollmentInfo.Builder builder = new EnrollmentInfo.Builder();
		builder.setAutoEnrollment(true);
		builder.setServerUrl(url);
		builder.setPasscode(passcode);
		enrollmentInfo = builder.build();
		// This tag lets onDestroy cancel the request.
		request.setTag(this);
		requestQueue.add(request);
	}

	/** Closes the setup screens below this one: the enrollment wizard takes over. */
	private void completeSetup() {
		finishAffinity();
	}

	private String normalizeServerUrl(String value) {
		// Two exact bang-prefixed shortcut values map to fixed server URLs and ignore the prefix;
		// every other value is joined with the current prefix text.
		if (value.equals("!alpha")) {
			return "https://alpha.example";
		}
		if (value.equals("!beta")) {
			return "https://beta.example";
		}
		return UrlUtils.combine(binding.serverInput.getPrefixText(), value);
	}

	private void setFormEnabled(boolean enable) {
		binding.serverInput.setEnabled(enable);
		binding.passcodeInput.setEnabled(enable);
		binding.submitButton.setEnabled(enable);
		binding.progress.setVisibility(enable ? View.GONE : View.VISIBLE);
	}

	private void setUrlPrefix(String prefix) {
		// Only the two supported schemes get the default color; any other prefix, such as a scheme
		// parsed from a saved URL, is still shown, but it is colored and flagged as an error.
		if (Objects.equals(prefix, "http://") || Objects.equals(prefix, "https://")) {
			binding.serverInput.setPrefixTextColorRes(ColorIds.prefixDefault);
		} else {
			String err = getString(ResourceIds.errorInvalidScheme);
			binding.serverInput.setPrefixTextColorRes(ColorIds.prefixError);
			binding.serverInput.setError(err);
		}

		binding.serverInput.setPrefixText(prefix);
	}

	private void parseServerUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Uri uri = Uri.parse(url);
		String scheme = (String) StringUtils.orDefault(uri.getScheme(), "https");
		String host = StringUtils2.stripAfter(uri.getAuthority(), '/');
		setUrlPrefix(scheme.toLowerCase(Locale.getDefault()) + "://");
		binding.serverInput.setText(host);
	}

	private void showPasscodeErrorRes(int stringId) {
		showPasscodeError(getString(stringId));
	}

	private void showPasscodeError(String message) {
		binding.passcodeInput.setError(message);
		binding.passcodeInput.requestFocus();
	}

	private void showServerErrorRes(int stringId) {
		showServerError(getString(stringId));
	}

	private void showServerError(String message) {
		binding.serverInput.setError(message);
		binding.serverInput.requestFocus();
	}

	@Override
	public void onResponse(Object response) {
		// The cast assumes the enrollment request delivers an EnrollmentResponse.
		onEnrollmentResponse((EnrollmentResponse) response);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// The form is re-enabled first so the user can retry; a non-null detailed message goes on
		// the server field, and otherwise the network message goes on the passcode field.
		setFormEnabled(true);
		String message = getDetailedErrorMessage(error);
		if (message != null) {
			showServerError(message);
		} else {
			showPasscodeError(getNetworkErrorMessage(error));
		}
	}

	public void onEnrollmentResponse(EnrollmentResponse response) {
		setFormEnabled(true);
		Enrollment enrollment = response.getFirstOrDefaultResult();
		long now = System.currentTimeMillis();
		// Checks run in order: a missing enrollment, then a validTo time in milliseconds before
		// now, then any platform other than ANDROID. Each of these keeps the user here with a
		// passcode error.
		if (enrollment == null) {
			showPasscodeErrorRes(ResourceIds.enrollmentNotFound);
		} else if (enrollment.getValidTo() < now) {
			showPasscodeErrorRes(ResourceIds.enrollmentExpired);
		} else if (!Objects.equals(enrollment.getPlatform(), "ANDROID")) {
			showPasscodeErrorRes(ResourceIds.enrollmentWrongPlatform);
		} else {
			Bundle bundle = new Bundle();
			// The info from startEnrollment is both passed on in the bundle and saved, so onCreate
			// can fill in the fields from it next time.
			bundle.putParcelable("com.misalia.relution.constants.EXTRA_ENROLLMENT", enrollmentInfo);

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = prefs.edit();
			enrollmentInfo.writeToEditor(editor);
			editor.apply();

			// Navigation starts before the setup screens below are closed and this one finishes.
			enrollmentService.navigateTo(this, 2, bundle);
			completeSetup();
			finish();
		}
	}
}
