/*
 * Drives what an activity does after login. Session events arrive from the event bus on the main
 * thread and go either to an abstract handler or to routeByEnrollmentState. That method chooses
 * between moving to the next screen, launching enrollment, showing destination 16 and prompting on
 * non-compliance. An open-terms event caches each legal term and forwards the login data to
 * destination 16. Enrollment results come back through onActivityResult. runComplianceFlow chains
 * a scheduled task, a check-in and a final compliance check through two static callbacks that
 * share one compliance service, one set of credentials and one session holder.
 */
package app.kiosk2;

import app.device.DeviceComplianceService;
import app.device.DeviceManager;
import app.device.Lifecycle;
import app.packages.ToastHelper;
import app.resources.ResourceIds;

import app.session.AppState;
import auth.AuthenticationRequest;
import app.session.SessionHolder;

import com.misalia.relution.model.policies.ComplianceState;

import app.events.OpenTermsEvent;
import app.events.SessionEvent;

import navigation.Navigator;

import app.cache.TermStore;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.misalia.relution.model.entities.AcceptLegalTerm;
import com.misalia.relution.model.entities.EnrollmentInfo;
import com.misalia.relution.model.entities.LegalTerm;
import com.misalia.relution.model.policies.DevicePolicy;
import com.misalia.relution.model.security.DeviceCredentials;
import com.misalia.relution.net.responses.OpenTermsResponse;
import com.misalia.threading.DownloadError;
import com.misalia.threading.Task3;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Routes session events to enrollment, the privacy screen or the next screen.
 */
public abstract class AuthFlowActivity extends BaseActivity {

    /**
     * These fields are package-private so AuthFlowInjector can assign them. The routing, terms and
     * compliance code dereference them without null checks, so they must be set before any event
     * arrives.
     */
    DeviceManager taskScheduler;
    DeviceComplianceService complianceManager;
    Lifecycle sessionManager;
    protected Navigator navigator;
    AppState appState;
    SessionHolder policyStore;
    protected TermStore termStore;

    /* ===========================
     *  Public entry point
     * =========================*/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SessionEvent loginEvent) {
        // Only types 0 and 1 are handled; any other type falls through the switch and is ignored.
        switch (loginEvent.type) {
            case 0:
                handleNavigation(loginEvent);
                break;
            case 1:
                routeByEnrollmentState(loginEvent.credentials);
                break;
        }
    }

    /**
     * BaseActivity.onResume calls this on every resume, so this empty override keeps
     * AlertPresenter's pending intent from being started while this flow is on screen.
     */
    @Override
    protected void openStartupIntent() {
        // No startup intent is opened here
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OpenTermsEvent openTermsEvent) {
        OpenTermsResponse response = openTermsEvent.response;
        AuthenticationRequest request = openTermsEvent.request;

        // Each term is cached under the LegalTerm class name plus its index, so three terms give
        // keys ending in 0, 1 and 2. Each term is also wrapped as an AcceptLegalTerm for the next
        // screen. An empty list stores nothing and passes on an empty list.
        List<LegalTerm> legalTerms = response.getTerms();
        ArrayList<AcceptLegalTerm> acceptLegalTerms = new ArrayList<>(legalTerms.size());
        String key = LegalTerm.class.getName();
        for (int i = 0; i < legalTerms.size(); ++i) {
            LegalTerm legalTerm = legalTerms.get(i);
            String key2 = key + i;
            termStore.put(key2, legalTerm);
            acceptLegalTerms.add(new AcceptLegalTerm(legalTerm));
        }

        // The server URL, user name, password and wrapped terms travel as extras to destination
        // 16, the same code the privacy branch of routeByEnrollmentState uses. This activity then
        // finishes.
        Bundle extras = new Bundle();
        extras.putString("com.misalia.relution.constants.EXTRA_SERVER_URL", request.getServerUrl());
        extras.putString("com.misalia.relution.constants.EXTRA_USERNAME", request.getUsername());
        extras.putString("com.misalia.relution.constants.EXTRA_PASSWORD", request.getPassword());
        extras.putParcelableArrayList("com.misalia.relution.constants.EXTRA_OPEN_TERMS", acceptLegalTerms);
        navigator.navigate(this, 16, extras);
        finish();
    }

    /* ===========================
     *  Navigation & routing
     * =========================*/

    /** Handles a session event of type 0. */
    protected abstract void handleNavigation(SessionEvent loginEvent);

    /** Shows the prompt used when the device is not compliant. */
    protected abstract void showEnrollmentPrompt(DeviceCredentials credentials);

    /**
     * Core routing logic: inspect the enrollment state, the privacy setting and the
     * compliance state, then navigate or finish appropriately.
     */
    protected void routeByEnrollmentState(DeviceCredentials credentials) {
        final ComplianceState state = appState.getComplianceState();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // The branches are tried in order and the first match wins: enrolled, then enrollment
        // required, then privacy not yet set (a missing preference counts as not set), then
        // compliance. Example: a device that is not enrolled, needs no enrollment, has the privacy
        // preference true and is not compliant reaches the last branch and gets the toast plus
        // showEnrollmentPrompt.
        final boolean alreadyEnrolled = credentials.isEnrolled();
        final boolean nonEnrolledDevice = credentials.requiresEnrollment();
        final boolean privacyAlreadySet = prefs.getBoolean("prefs_privacy_is_set", false);

        if (alreadyEnrolled) {
            // Already enrolled device
            finishWithSuccess();

        } else if (nonEnrolledDevice) {
            // Not enrolled: launch enrollment
            startEnrollment(credentials);

        } else if (!privacyAlreadySet) {
            // Privacy not set yet: navigate to the privacy screen
            navigator.navigate(this, 16);
            // The privacy screen replaces this one, whereas the enrollment branch leaves this
            // activity open.
            finish();

        } else if (state.isCompliant()) {
            // Compliant: proceed
            finishWithSuccess();

        } else {
            // Not compliant: show enrollment prompt
            ToastHelper.showMessage(ResourceIds.notCompliant);
            // The activity stays open in this branch, and what follows depends on the subclass's
            // prompt.
            showEnrollmentPrompt(credentials);
        }
    }

    /**
     * Launch enrollment wizard.
     */
    protected void startEnrollment(DeviceCredentials credentials) {
        // Only the server URL from the credentials is copied into the enrollment info.
        EnrollmentInfo info = new EnrollmentInfo.Builder().setServerUrl(credentials.getServerUrl()).build();
        Bundle extras = new Bundle();
        extras.putParcelable("com.misalia.relution.constants.EXTRA_ENROLLMENT", info);
        // Unlike the other branches this does not finish the activity. The outcome is handled
        // later by onActivityResult, which acts only on request code 1.
        navigator.navigateForResult(this, 2, 1, extras);
    }

    /**
     * Navigate to the next screen and finish this activity.
     */
    protected void finishWithSuccess() {
        // The enrolled and compliant branches share destination 5. finish removes this activity,
        // so back navigation does not return to it.
        navigator.navigate(this, 5);
        finish();
    }

    /**
     * Called when enrollment completes successfully (RESULT_OK).
     */
    protected abstract void onEnrollmentSucceeded();

    /* ===========================
     *  Enrollment result
     * =========================*/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so the parent classes see every result; only request code 1 is routed
        // on.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            handleEnrollResult(resultCode, data);
        }
    }

    /**
     * Handle enrollment result: on RESULT_OK continue, otherwise restart the login flow.
     */
    private void handleEnrollResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            onEnrollmentSucceeded();
        } else {
            // A null data intent and a missing extra both give false.
            // WizardActivity.onSelectionChanged sets this same extra key together with
            // RESULT_CANCELED.
            final boolean forceOverride = data != null && data.getBooleanExtra("com.misalia.relution.constants.EXTRA_FORCE", false);
            startLoginFlow(forceOverride);
        }
    }

    /** Start the login flow again with the given force flag. */
    protected abstract void startLoginFlow(boolean forceOverride);

    /**
     * Run compliance policy evaluation for an enrolled device: resets the session,
     * checks compliance and schedules the policy check-in.
     */
    protected void runComplianceFlow(DeviceCredentials credentials) {
        // Both flags must hold. A device that is not enrolled, or has compliance checking off,
        // leaves the session and the services untouched.
        if (!credentials.isComplianceCheckEnabled() || !credentials.isEnrolled()) {
            return;
        }

        // The session reset and the first compliance check happen before the task is scheduled.
        // The check runs again at the end of the chain in PolicyApplyCallback.
        sessionManager.reset();
        complianceManager.checkCompliance();
        ToastHelper.showToast(ResourceIds.complianceCheckStarted);

        // The callbacks are static nested classes that receive the services as arguments, so they
        // hold no implicit reference to this activity while tasks run.
        PolicyLoadCallback listener = new PolicyLoadCallback(complianceManager, credentials, policyStore);
        taskScheduler.schedule(1, listener);
    }

    /**
     * Task callback: once the scheduled task ends, successfully or not, starts the check-in.
     */
    private static class PolicyLoadCallback implements Task3.Callback {
        private final DeviceComplianceService complianceManager;
        private final DeviceCredentials credentials;
        private final SessionHolder sessionHolder;

        PolicyLoadCallback(DeviceComplianceService complianceManager, DeviceCredentials credentials, SessionHolder sessionHolder) {
            this.complianceManager = complianceManager;
            this.credentials = credentials;
            this.sessionHolder = sessionHolder;
        }

        public void onVoidSuccess(Task3 task, Void value) {
            loadPolicy();
        }

        @Override
        public void onFailure(Task3 task, DownloadError error) {
            // Failure leads to the same check-in as success, so a failed first task never stops
            // the chain.
            loadPolicy();
        }

        @Override
        public void onSuccess(Task3 task, Object result) {
            onVoidSuccess(task, (Void) result);
        }

        /**
         * Starts the second stage: a check-in whose end, success or failure, reaches
         * PolicyApplyCallback with the same three objects.
         */
        private void loadPolicy() {
            ToastHelper.showToast(ResourceIds.policyCheckInStarted);
            PolicyApplyCallback callback = new PolicyApplyCallback(complianceManager, credentials, sessionHolder);
            complianceManager.checkIn(callback);
        }
    }

    /**
     * Task callback: after the check-in ends, stores the credentials and checks compliance.
     */
    private static class PolicyApplyCallback implements Task3.Callback {
        private final DeviceComplianceService complianceManager;
        private final DeviceCredentials credentials;
        private final SessionHolder sessionHolder;

        PolicyApplyCallback(DeviceComplianceService complianceManager, DeviceCredentials credentials, SessionHolder sessionHolder) {
            this.complianceManager = complianceManager;
            this.credentials = credentials;
            this.sessionHolder = sessionHolder;
        }

        public void onPolicyApplied(Task3 task, DevicePolicy policy) {
            applyPolicy();
        }

        @Override
        public void onFailure(Task3 task, DownloadError error) {
            // As in PolicyLoadCallback, a failed check-in still runs applyPolicy, so the finished
            // toast shows either way.
            applyPolicy();
        }

        @Override
        public void onSuccess(Task3 task, Object result) {
            // The policy passed to onPolicyApplied is not used; applyPolicy works only with the
            // shared objects.
            onPolicyApplied(task, (DevicePolicy) result);
        }

        private void applyPolicy() {
            ToastHelper.showSuccessToast(ResourceIds.complianceCheckFinished);
            // The credentials are refreshed before they are stored, so the holder receives the
            // updated state. The final compliance check runs after the store.
            credentials.refresh();
            sessionHolder.store(credentials);
            complianceManager.checkCompliance();
        }
    }
}
