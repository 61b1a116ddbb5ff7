/*
 * Reads an invitation token carried as Base64-encoded JSON in the "token" query parameter of the
 * launching URI, fetches the matching invitation from the server and later submits a registration
 * built from the token, that invitation and the user's entries. initialize() runs on every resume
 * and on each online status event, but it parses and fetches only while no invitation response is
 * stored, so a loaded invitation is not requested again. Server results come back through
 * onResponse, onErrorResponse and onRegistrationComplete. These hand state to the
 * RegistrationPresenter and to whichever presenter view is attached at that moment. Every button
 * and cancel on its dialogs finishes the activity; the retry button first navigates onward with
 * the token's host and organization.
 */
package com.misalia.relution.ui.activities;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.misalia.relution.R;
import com.misalia.relution.model.entities.ApiObject;
import com.misalia.relution.model.entities.common.UserInvitationToken;
import com.misalia.relution.model.entities.common.UserRegistration;
import com.misalia.relution.model.entities.common.UserRegistrationData;
import com.misalia.relution.model.security.SecurityState;
import com.misalia.relution.net.responses.UserInvitationResponse;

import java.net.HttpURLConnection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import adapters.RegistrationPresenter;
import base.BasePagerActivity;
import display.DisplayUtils;
import events.StatusEvent;
import app.version.AppVersionProvider;
import com.misalia.relution.ui.fragments.AcceptInvitationPasswordFragment;
import com.misalia.relution.ui.fragments.AcceptInvitationUserFragment;
import helpers.KeyboardVisibilityHelper;
import helpers.PagerHost;
import keyboard.KeyboardListener;
import navigation.Navigator;
import security.SecurityProvider;
import app.device.NetworkStatus;
import services.RegistrationService;
import feedback.ErrorUtils;
import utils.AppUtils;

/**
 * Lets the user accept an invitation from a deep link and register an account.
 */
public class AcceptInvitationActivity extends BasePagerActivity
    implements KeyboardVisibilityHelper.KeyboardVisibilityListener, KeyboardListener.KeyboardCallback, RegistrationService.RegistrationCallback, RegistrationPresenter.RegistrationListener,
    DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    /**
     * None of these five is assigned in this class, yet onCreate, onResume, onPause, parseToken
     * and handleToken use them without null checks, so they must be set before the activity is
     * created and resumed.
     */
    Gson gson;
    EventBus eventBus;
    SecurityProvider securityProvider;

    RegistrationService registrationService;
    Navigator navigator;

    /**
     * Anchor for the offline snackbar and the view watched by the keyboard helper.
     */
    private View rootView;
    private View progressView;
    /**
     * Non-null only between showOfflineSnackbar and the next dismissSnackbar.
     */
    private Snackbar offlineSnackbar;
    private RegistrationPresenter registrationPresenter;
    /**
     * Set on each initialize pass that runs; null when the link has no usable token, which is why
     * onClick checks it before reading the host.
     */
    private UserInvitationToken invitationToken;
    /**
     * Null until the invitation fetch succeeds; initialize treats a non-null value as "already
     * loaded" and skips parsing and fetching.
     */
    private UserInvitationResponse invitationResponse;
    private KeyboardVisibilityHelper pagerHelper;
    /**
     * The view currently attached through setPresenterView; it may be null between pages, so every
     * helper that uses it checks first.
     */
    private RegistrationPresenter.RegistrationView presenterView;
    /**
     * One instance shared with the presenter from onCreate onward; submitRegistration and the
     * retry button both read it.
     */
    private final UserRegistrationData registrationData = new UserRegistrationData();

    /**
     * Returns null in four cases: no URI, no "token" parameter, a Base64 string that fails to
     * decode (IllegalArgumentException) and JSON that Gson rejects. Flag 0 is Base64.DEFAULT, and
     * the bytes become text in the platform's default charset.
     */
    private UserInvitationToken parseToken() {
        final Uri deepLink = getIntent().getData();
        if (deepLink != null) {
            final String base64Token = deepLink.getQueryParameter("token");
            if (base64Token == null) {
                return null;
            }
            try {
                final byte[] jsonData = Base64.decode(base64Token, 0);
                final String json = new String(jsonData);
                return gson.fromJson(json, UserInvitationToken.class);
            }
            catch (final IllegalArgumentException | JsonParseException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Clearing the field after dismissal turns repeated calls into no-ops.
     */
    private void dismissSnackbar() {
        if (offlineSnackbar != null) {
            offlineSnackbar.dismiss();
            offlineSnackbar = null;
        }
    }

    /**
     * Picks one of three paths. A null token gets the invalid-link error dialog. A logged-in user
     * gets the token passed to the presenter plus a confirm dialog, with no fetch. Otherwise the
     * view is reset, registrationData is seeded from the token and the invitation is fetched
     * asynchronously, with this activity as the callback.
     */
    private void handleToken(final UserInvitationToken token) {
        final SecurityState state = securityProvider.getSecurityState();
        if (token == null) {
            showErrorDialog(R.string.dialog_invitation_invalid_message);
            notifyLoadComplete();
        }
        else if (state.isLoggedIn()) {
            registrationPresenter.setToken(token);
            showConfirmDialog();
        }
        else {
            hideLoading();
            registrationData.initialize(token);
            registrationPresenter.setToken(token);
            registrationService.fetchInvitation(token, this);
        }
    }

    /**
     * Storing the response here is what stops later initialize calls from fetching again.
     */
    private void handleResponse(final UserInvitationResponse response) {
        registrationPresenter.setResponse(response);
        invitationResponse = response;
        notifyLoadComplete();
    }

    /**
     * Delegates to the attached view's reset; does nothing while no view is attached.
     */
    private void hideLoading() {
        if (presenterView != null) {
            presenterView.reset();
        }
    }

    private void showRequestError(final VolleyError error) {
        if (presenterView != null) {
            presenterView.showError(error);
        }
    }

    private void notifyLoadComplete() {
        if (presenterView != null) {
            presenterView.refresh();
        }
    }

    /**
     * Offers only a cancel button; it and a cancel both lead to finish() through onClick and
     * onCancel.
     */
    private void showConfirmDialog() {
        new AlertDialog.Builder(this)
            .setTitle(R.string.dialog_invitation_already_logged_in_title)
            .setMessage(R.string.dialog_invitation_already_logged_in_message)
            .setNegativeButton(android.R.string.cancel, this)
            .setOnCancelListener(this)
            .show();
    }

    /**
     * The retry button lands in onClick's BUTTON_POSITIVE branch, which navigates with the login
     * extras before finishing.
     */
    private void showErrorDialog(final int messageId) {
        new AlertDialog.Builder(this)
            .setTitle(R.string.dialog_invitation_error_title)
            .setMessage(messageId)
            .setNegativeButton(android.R.string.cancel, this)
            .setPositiveButton(R.string.dialog_invitation_error_retry, this)
            .setOnCancelListener(this)
            .show();
    }

    private void updateConnectionState() {
        if (!NetworkStatus.isConnected()) {
            showOfflineSnackbar();
        }
        else {
            dismissSnackbar();
        }
    }

    /**
     * LENGTH_INDEFINITE keeps the snackbar up until dismissSnackbar runs.
     */
    private void showOfflineSnackbar() {
        offlineSnackbar = Snackbar.make(rootView, R.string.snack_offline, Snackbar.LENGTH_INDEFINITE);
        offlineSnackbar.show();
    }

    /**
     * Acts only when a user is signed in and that user's UUID equals the token's user UUID. It
     * then navigates to target 7 and finishes. invitationToken must be non-null here because it is
     * dereferenced.
     */
    private void leaveIfRemoved() {
        final SecurityState state = securityProvider.getSecurityState();
        final ApiObject user = state.getUser();
        if (state.hasUser() && AppUtils.areEqual(user.getUuid(), invitationToken.getUserUuid())) {
            navigator.navigateTo(this, 7);
            finish();
        }
    }

    /**
     * Combines the parsed token, the last stored invitation response and the shared
     * registrationData; the outcome arrives in onRegistrationComplete or onErrorResponse.
     */
    @Override
    public void submitRegistration() {
        final UserRegistration registration = new UserRegistration(invitationToken, invitationResponse, registrationData);
        hideLoading();
        registrationService.register(registration, this);
    }

    @Override
    public void showProgress(final int duration) {
        // onWindowHeightChanged hides this view again when the window is shorter than 380 dp.
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Handles the invitation details received from the server.
     *
     * @param response The server response.
     */
    public void onInvitationResponse(final UserInvitationResponse response) {
        handleResponse(response);
    }

    /**
     * The presenter view can change as pages attach and detach, so this reference is replaced on
     * each call.
     */
    @Override
    public void setPresenterView(final RegistrationPresenter.RegistrationView view) {
        this.presenterView = view;
    }

    /**
     * Clears only when the same instance detaches, so a view detaching late cannot wipe out a
     * newer one that attached first.
     */
    @Override
    public void clearPresenterView(final RegistrationPresenter.RegistrationView view) {
        if (presenterView == view) {
            presenterView = null;
        }
    }

    @Override
    public void initialize() {
        // Guard against re-parsing and re-fetching once an invitation has loaded, because both
        // onResume and the online event call this method.
        if (invitationResponse == null) {
            invitationToken = parseToken();
            handleToken(invitationToken);
        }
    }

    /**
     * Copies the token's host and organization and the registration's username, password and save
     * flag into extras with EXTRA_AUTO_LOGIN set to true. It navigates to target 4 with them and
     * then finishes.
     */
    @Override
    public void onRegistrationComplete(final UserInvitationResponse response, final UserRegistration registration) {
        final UserInvitationToken token = registration.getToken();
        final String host = token.getHost();
        final String organizationName = token.getOrganizationName();
        final String username = registration.getUsername();
        final String password = registration.getPassword();
        final boolean save = registration.isSave();
        // starting login
        final Bundle extras = new Bundle();
        extras.putBoolean("com.misalia.relution.constants.EXTRA_AUTO_LOGIN", true);
        extras.putString("com.misalia.relution.constants.EXTRA_SERVER_URL", host);
        extras.putString("com.misalia.relution.constants.EXTRA_ORGANIZATION", organizationName);
        extras.putString("com.misalia.relution.constants.EXTRA_USERNAME", username);
        extras.putString("com.misalia.relution.constants.EXTRA_PASSWORD", password);
        extras.putBoolean("com.misalia.relution.constants.EXTRA_SAVE", save);
        navigator.navigateWithExtras(this, 4, extras);
        notifyLoadComplete();
        finish();
    }

    @Override
    public void showSecondPage() {
        // Index 1 is the second page added in onCreate, the password fragment.
        final PagerHost pagerHost = getPagerHost();
        pagerHost.setCurrentPage(1, true);
    }

    @Override
    public void onBackPressed() {
        // On the second page, back returns to the first page instead of leaving the activity.
        final PagerHost pagerHost = getPagerHost();
        if (pagerHost.getCurrentPage() == 1) {
            pagerHost.setCurrentPage(0, true);
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCancel(final DialogInterface dialogInterface) {
        // Cancelling any of the dialogs shown here ends the activity.
        finish();
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int index) {
        // Only the error dialog has a positive button. The negative button and any other index
        // just fall through to finish().
        switch (index) {
            case DialogInterface.BUTTON_POSITIVE:
                // restarting login
                final Bundle extras = new Bundle();
                if (invitationToken != null) {
                    extras.putString("com.misalia.relution.constants.EXTRA_SERVER_URL", invitationToken.getHost());
                    extras.putString("com.misalia.relution.constants.EXTRA_ORGANIZATION", invitationToken.getOrganizationName());
                }
                // Username and save flag are passed even when no token was parsed, so the login
                // screen gets whatever the user had entered.
                extras.putString("com.misalia.relution.constants.EXTRA_USERNAME", registrationData.getUsername());
                extras.putBoolean("com.misalia.relution.constants.EXTRA_SAVE", registrationData.isSave());
                navigator.navigateWithExtras(this, 4, extras);
                break;

            // cancel
            case DialogInterface.BUTTON_NEGATIVE:
            default:
                break;
        }
        finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initialization
        setContentView(R.layout.activity_accept_invitation);
        // Screens in a size class below SCREENLAYOUT_SIZE_LARGE are held in portrait; large and
        // bigger screens follow the sensor.
        if (DisplayUtils.getSizeClass() < Configuration.SCREENLAYOUT_SIZE_LARGE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        // The presenter gets the same registrationData instance that submitRegistration and
        // onClick read later.
        registrationPresenter = new RegistrationPresenter(this, registrationData, this);
        setPresenter(registrationPresenter);
        // pages
        addPage(AcceptInvitationUserFragment.class, R.layout.fragment_accept_invitation_user, 0);
        addPage(AcceptInvitationPasswordFragment.class, R.layout.fragment_accept_invitation_password, 0);
        setPager((ViewPager) findViewById(R.id.accept_invitation_pager));
        // properties
        rootView = findViewById(R.id.container);
        progressView = findViewById(R.id.progress);
        // Released in onDestroy.
        pagerHelper = new KeyboardVisibilityHelper(rootView, rootView, this);
        // footer
        final TextView shortNote = (TextView) findViewById(R.id.version);
        shortNote.setText(AppVersionProvider.getVersionText(this));
    }

    @Override
    protected void onDestroy() {
        if (pagerHelper != null) {
            pagerHelper.release();
        }
        super.onDestroy();
    }

    @Override
    public void onErrorResponse(final VolleyError error) {
        // Any failing request reported here leads to one of three outcomes. A 404 shows the
        // not-found dialog and may leave via leaveIfRemoved. A 422 goes to the attached presenter
        // view. Anything else shows the failure dialog when online, or the offline snackbar when
        // not.
        if (ErrorUtils.hasStatusCode(error, HttpURLConnection.HTTP_NOT_FOUND)) {
            showErrorDialog(R.string.dialog_invitation_not_found_message);
            leaveIfRemoved();
        }
        else if (ErrorUtils.hasStatusCode(error, 422)) {
            showRequestError(error);
        }
        else {
            if (NetworkStatus.isConnected()) {
                showErrorDialog(R.string.dialog_invitation_failed_message);
            }
            else {
                updateConnectionState();
            }
        }
        // Runs after every branch so the attached view refreshes whatever the error.
        notifyLoadComplete();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final StatusEvent event) {
        switch (event.status) {
        // online
        case 2:
            dismissSnackbar();
            // On reconnect this retries loading, but initialize fetches only if no invitation
            // response was stored yet.
            initialize();
            break;

        // offline
        case 3:
            showOfflineSnackbar();
            break;
        }
    }

    @Override
    protected void onPause() {
        // Unregistering balances the register call in onResume, so status events reach the
        // activity only while it is resumed.
        eventBus.unregister(this);
        super.onPause();
    }

    @Override
    public void onResponse(final Object response) {
        // The cast is unchecked, so every response delivered to this callback must be a
        // UserInvitationResponse.
        onInvitationResponse((UserInvitationResponse) response);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading starts before the bus registration, so a status event cannot arrive while
        // initialize is still running.
        initialize();
        updateConnectionState();
        eventBus.register(this);
    }

    @Override
    public void onWindowHeightChanged(final int windowHeight) {
        // For example, a window squeezed to 300 dp hides the progress view. Nothing here shows it
        // again when the window grows.
        if (windowHeight < DisplayUtils.dpToPx(380.0F)) {
            progressView.setVisibility(View.GONE);
        }
    }

}
