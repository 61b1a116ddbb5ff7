/*
 * Drives sign-in and session refresh as a chain of network steps: a login or authorization call,
 * then locales, then two settings fetches, and for sessions that are not yet authenticated, open
 * enrollments, with completeSession as the end of every successful chain. Each step's listener
 * carries the same credentials and session object forward and starts the next request from its
 * success handler, so the order comes from the callbacks, not from the caller. Errors from any
 * step are logged and posted on the default EventBus. The authentication and authorization steps
 * first handle terms-of-use, unauthorized and version failures themselves.
 */
package com.misalia.relution.model.security

import app.session.AppState
import auth.AuthService
import auth.AuthenticationRequest
import auth.CredentialHolder
import app.session.SessionHolder
import app.action.ValueCallback
import app.device.DeviceComplianceService
import app.device.NetworkStatus
import app.device.SettingsStore
import app.module.RequestFactory
import app.packages.ErrorMatcher
import util.ResponseCallbacks
import app.packages.VolleyErrors
import app.request.RelutionRequest
import app.resources.ResourceIds
import version.ApiVersion
import app.install.ApkInstaller
import app.events.OpenTermsEvent
import permission.SessionNotifier
import com.android.volley.NoConnectionError
import com.android.volley.RequestQueue
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.misalia.relution.Relution
import com.misalia.relution.net.ResponseError
import com.misalia.relution.net.responses.AuthenticationResponse
import com.misalia.relution.net.responses.AuthorizationResponse
import com.misalia.relution.net.responses.BaseResponse
import com.misalia.relution.net.responses.LocaleResponse
import com.misalia.relution.net.responses.OpenEnrollmentResponse
import com.misalia.relution.net.responses.OpenTermsResponse
import com.misalia.relution.net.responses.SettingsResponse
import app.logging.Logger2
import org.greenrobot.eventbus.EventBus
import java.net.ConnectException

class LoginManager (
    private val requestQueue: RequestQueue,
    private val credentialHolder: CredentialHolder,
    private val sessionHolder: SessionHolder,
    private val permissionHolder: AppState,
    private val policyManager: DeviceComplianceService,
    private val settingsManager: SettingsStore,
    private val networkManager: NetworkStatus,
    private val requestFactory: RequestFactory,
) : AuthService {
    /** The settings store holds its listeners weakly; this keeps the sign-in's until both answers are in. */
    private var pendingSettingsListener: SettingsListener? = null

    private fun requestAuthorization(
        cred: AuthenticationRequest,
        session: DeviceCredentials
    ) {
        // Authorization works on the existing session rather than a new one; on success its
        // listener moves on to locales, just as the login path does.
        val authorizationRequest = requestFactory.currentAuthorizationRequest(
                AuthorizationListener(cred, session, sessionHolder)
            )
            .also {
                ApkInstaller.showProgress(ResourceIds.MSG_AUTHENTICATING)
                // The session is attached to the request as an extra under TAG_SESSION, in
                // addition to the reference the listener holds.
                it.setExtra(TAG_SESSION, session)
            }
        requestQueue.add(authorizationRequest)
    }

    private fun requestLocales(
        cred: AuthenticationRequest,
        session: DeviceCredentials
    ) {
        val localeRequest = requestFactory.getLocalesRequest(
            session,
            LocalesListener(cred, session, sessionHolder)
        ).also {
            ApkInstaller.showProgress(ResourceIds.MSG_LOADING_LOCALES)
            it.setExtra(TAG_SESSION, session)
        }
        requestQueue.add(localeRequest)
    }

    private fun requestOpenEnrollments(
        cred: AuthenticationRequest,
        session: DeviceCredentials
    ) {
        val openEnrollmentRequest = requestFactory.openEnrollmentsRequest(
            session,
            OpenEnrollmentListener(cred, session, sessionHolder)
        ).also {
            ApkInstaller.showProgress(ResourceIds.MSG_LOADING_ENROLLMENTS)
            it.setExtra(TAG_SESSION, session)
        }

        requestQueue.add(openEnrollmentRequest)
    }

    private fun requestSettings(
        cred: AuthenticationRequest,
        session: DeviceCredentials
    ) {
        // One listener instance receives both fetches, so its eventCount can reach 2 only after
        // both have reported through onValue.
        ApkInstaller.showProgress(ResourceIds.MSG_LOADING_SETTINGS)
        val settingsListener =
            SettingsListener(cred, session, sessionHolder).also { pendingSettingsListener = it }
        settingsManager.fetchMdm(session, settingsListener)
        settingsManager.fetchCustomizing(session, settingsListener)
    }

    private fun requestLogin(
        cred: AuthenticationRequest,
        session: DeviceCredentials
    ) {
        val loginRequest = requestFactory.loginRequest(
            cred,
            AuthenticationListener(cred, session, sessionHolder)
        ).also {
            ApkInstaller.showProgress(ResourceIds.MSG_AUTHENTICATING)
            it.setExtra(TAG_SESSION, session)
            // Relution is told the login has started while the request is being built, before it
            // is queued.
            Relution.getInstance().onLoginStarted()
        }

        requestQueue.add(loginRequest)
    }

    /**
     * Credentials are saved only when non-null. The session is released before it is handed to the
     * holder, and the SessionNotifier is registered and the installer notified only after the
     * session is stored.
     */
    private fun completeSession(cred: AuthenticationRequest?, session: DeviceCredentials) {
        ApkInstaller.showProgress(ResourceIds.MSG_COMPLETING_SESSION)
        cred?.let { credentialHolder.save(it) }
        session.release()
        sessionHolder.storeSession(session)

        val notifier = SessionNotifier(session)
        permissionHolder.register(notifier)
        ApkInstaller.onSessionCompleted(session)
    }

    override fun authorize(session: DeviceCredentials) {
        // Only a session that is already authenticated or is mid-enrollment is re-authorized,
        // using the stored credentials; any other session is handled as expired.
        if (session.isAuthenticated || session.isEnrolling) {
            val cred = credentialHolder.credentials
            requestAuthorization(cred, session)
        } else {
            ApkInstaller.handleSessionExpired()
        }
    }

    override fun refresh() {
        authorize(sessionHolder.session)
    }

    /**
     * The session is invalidated locally whether or not the logout request was sent. Going offline
     * therefore still signs the user out on the device, and the listener is told about the offline
     * state instead.
     */
    override fun logout(listener: RelutionRequest.ResponseListener<*>) {
        if (networkManager.isNetworkConnected()) {
            val logoutRequest = requestFactory.logoutRequest(listener)
            requestQueue.add(logoutRequest)
        } else {
            Logger2.warn("Can't log out, device is offline")
            ResponseCallbacks.notifyOffline(listener)
        }

        sessionHolder.invalidateSession()
    }

    override fun login(cred: AuthenticationRequest) {
        // In SessionHolderImpl, building the session from the credentials also makes it the
        // current session and publishes it, before the login request goes out.
        val session = sessionHolder.createSessionFromCredentials(cred)
        requestLogin(cred, session)
    }

    /**
     * Base of every step's listener. It holds the credentials, session and holder for one chain,
     * and by default it logs an error and posts the VolleyError itself on the default EventBus.
     */
    private abstract class BaseRequestListener(
        private val cred: AuthenticationRequest,
        private val session: DeviceCredentials,
        private val sessionHolder: SessionHolder
    ) : RelutionRequest.ResponseListener<Any> {
        fun getCredentials2(): AuthenticationRequest = cred
        fun getSession(): DeviceCredentials = session
        fun getSessionHolder(): SessionHolder = sessionHolder

        override fun onErrorResponse(error: VolleyError) {
            Logger2.error(error)
            EventBus.getDefault().post(error)
        }
    }

    private abstract class AuthRequestListener(
        cred: AuthenticationRequest,
        session: DeviceCredentials,
        sessionHolder: SessionHolder
    ) : BaseRequestListener(cred, session, sessionHolder) {
        protected fun isVersionSupported(response: BaseResponse): Boolean {
            // The server version is read from the X-Relution-Version response header and compared
            // against MINIMUM_VERSION; how a missing header parses is left to ApiVersion.parse.
            val rawVersion = response.getHeader(HEADER_RELUTION_VERSION)
            return ApiVersion.parse(rawVersion).isAtLeast(MINIMUM_VERSION)
        }

        protected fun rejectVersion(response: BaseResponse) {
            val actualVersion = response.getHeader(HEADER_RELUTION_VERSION)
                ?: "<none>"
            val cause = ServerVersionException(MINIMUM_VERSION, actualVersion)
            // This calls the base handler directly. A version rejection is therefore logged and
            // posted as a VolleyError wrapping ServerVersionException, and it never reaches this
            // class's own terms-of-use or 401 branches.
            super.onErrorResponse(VolleyError(cause))
        }

        private fun isRetryable(error: VolleyError): Boolean {
            return error is NoConnectionError || error is TimeoutError || error is ServerError
        }

        override fun onErrorResponse(error: VolleyError) {
            // The branches are checked in order. A 451 that is a ResponseError becomes an
            // OpenTermsEvent carrying the credentials and the server's open-terms response, so it
            // is not posted as an error.
            when {
                VolleyErrors.matchesTypeAndStatus(error, ResponseError::class.java, HTTP_STATUS_TERMS_OF_USE) -> {
                    // matchesTypeAndStatus has already confirmed the ResponseError type; the
                    // response is then taken to be an OpenTermsResponse.
                    val response = (error as ResponseError).response as OpenTermsResponse
                    val event = OpenTermsEvent(getCredentials2(), response)
                    EventBus.getDefault().post(event)
                }
                ErrorMatcher.isErrorOfAnyType(error,
                    NoConnectionError::class.java,
                    ConnectException::class.java
                ) -> {
                    // Connection failures end up in the same base handling as unmatched errors,
                    // logged and posted.
                    super.onErrorResponse(error)
                }
                VolleyErrors.hasStatusCode(error, HTTP_STATUS_UNAUTHORIZED) -> {
                    // A 401 goes to the session-expired handling, and no error event is posted for
                    // it.
                    ApkInstaller.handleSessionExpired()
                }
                else -> {
                    super.onErrorResponse(error)
                }
            }
        }

        protected abstract fun retry(session: DeviceCredentials)
    }

    private inner class AuthorizationListener(
        cred: AuthenticationRequest,
        session: DeviceCredentials,
        sessionHolder: SessionHolder
    ) : AuthRequestListener(cred, session, sessionHolder) {
        override fun retry(session: DeviceCredentials) {
            completeSession(getCredentials2(), session)
        }

        fun handleAuthorization(response: AuthorizationResponse) {
            if (!isVersionSupported(response)) {
                rejectVersion(response)
                return
            }

            // The authorization is stored on the session before locales are requested, so every
            // later step works with the updated session.
            getSession().setAuthorization(response)
            requestLocales(getCredentials2(), getSession())
        }

        override fun onResponse(response: Any?) {
            handleAuthorization(response as AuthorizationResponse)
        }
    }

    private inner class LocalesListener(
        cred: AuthenticationRequest,
        session: DeviceCredentials,
        sessionHolder: SessionHolder
    ) : BaseRequestListener(cred, session, sessionHolder) {
        fun handleLocales(response: LocaleResponse) {
            getSession().setLocales(response)
            // Locales are stored on the session first; the settings step follows.
            requestSettings(getCredentials2(), getSession())
        }

        override fun onResponse(response: Any?) {
            handleLocales(response as LocaleResponse)
        }
    }

    private inner class SettingsListener(
        cred: AuthenticationRequest,
        session: DeviceCredentials,
        sessionHolder: SessionHolder
    ) : BaseRequestListener(cred, session, sessionHolder), ValueCallback<Any> {
        /**
         * Counts the settings callbacks that arrive through onValue for this one sign-in.
         */
        private var eventCount = 0

        private fun finishSettingsLoad() {
            // An authenticated session has its device compliance cleared and rechecked before it
            // completes. Any other session still needs its open enrollments loaded before
            // completeSession runs.
            if (getSession().isAuthenticated) {
                policyManager.run {
                    clearCompliance()
                    checkCompliance()
                }
                completeSession(getCredentials2(), getSession())
            } else {
                requestOpenEnrollments(getCredentials2(), getSession())
            }
        }

        fun handleSettings(response: SettingsResponse) {
            // A settings response delivered through onResponse is applied to the store and
            // finishes the step at once, without going through the two-callback count.
            settingsManager.applyResponse(response)
            finishSettingsLoad()
        }

        override fun onResponse(response: Any?) {
            handleSettings(response as SettingsResponse)
        }

        // Both settings fetches report here; continue once the second one is done
        override fun onValue(value: Any?) {
            // Pre-increment: the first callback sets the count to 1 and does nothing, and the
            // second sets it to 2 and continues. A third or later callback makes the count 3 or
            // more, so the step does not run again.
            if (++eventCount == 2) {
                finishSettingsLoad()
            }
        }
    }

    private inner class AuthenticationListener(
        cred: AuthenticationRequest,
        session: DeviceCredentials,
        sessionHolder: SessionHolder
    ) : AuthRequestListener(cred, session, sessionHolder) {
        override fun retry(session: DeviceCredentials) {
            completeSession(getCredentials2(), session)
        }

        fun handleAuthentication(response: AuthenticationResponse) {
            if (!isVersionSupported(response)) {
                rejectVersion(response)
                return
            }

            // The login response goes through the same setAuthorization call as the authorization
            // path; both paths then load locales.
            getSession().setAuthorization(response)
            requestLocales(getCredentials2(), getSession())
        }

        override fun onResponse(response: Any?) {
            handleAuthentication(response as AuthenticationResponse)
        }
    }

    private inner class OpenEnrollmentListener(
        cred: AuthenticationRequest,
        session: DeviceCredentials,
        sessionHolder: SessionHolder
    ) : BaseRequestListener(cred, session, sessionHolder) {
        fun handleOpenEnrollments(response: OpenEnrollmentResponse) {
            // For a session that is not authenticated, this is the last step: the enrollments are
            // stored on the session and the session completes.
            getSession().setOpenEnrollments(response)
            completeSession(getCredentials2(), getSession())
        }

        override fun onResponse(response: Any?) {
            handleOpenEnrollments(response as OpenEnrollmentResponse)
        }
    }

    companion object {
        private const val HEADER_RELUTION_VERSION = "X-Relution-Version"
        private const val MINIMUM_VERSION = "4.0"
        /**
         * Responses with this status are turned into an OpenTermsEvent instead of being treated as
         * ordinary errors.
         */
        private const val HTTP_STATUS_TERMS_OF_USE = 451
        private const val HTTP_STATUS_UNAUTHORIZED = 401
        /**
         * Key under which each request carries its session as an extra.
         */
        private const val TAG_SESSION = "com.misalia.relution.constants.TAG_SESSION"
    }
}
