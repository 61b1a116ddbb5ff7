/*
 * Holds the single current DeviceCredentials and mirrors every change into a StateFlow. The field
 * and the flow are written together, and only in setSessionAndNotify. Most public entry points are
 * synchronized on this holder, and storeSession takes the lock through replaceSession; the
 * volatile field lets readers see the latest write. A session is created lazily as anonymous on
 * the first read, from credentials at login, or as an inactive session bound to a server URL.
 * Invalidation clears the stored credentials and publishes null.
 */
package com.misalia.relution.model.security

import auth.AuthenticationRequest
import auth.CredentialHolder
import app.session.SessionHolder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import app.logging.Logger2

class SessionHolderImpl(
    private val credentialHolder: CredentialHolder,
) : SessionHolder {
    @Volatile
    private var currentSession: DeviceCredentials? = null

    /**
     * Starts as null. A StateFlow drops a value equal to the current one, so setting the same
     * session again emits nothing new.
     */
    private val sessionFlow = MutableStateFlow<DeviceCredentials?>(null)

    @Synchronized
    override fun getSession(): DeviceCredentials = getOrCreateSession()

    @Synchronized
    override fun clearSession() {
        // Only detaches the session. Unlike invalidateSession, it leaves the stored credentials
        // and the old session object untouched.
        detachSession()
    }

    @Synchronized
    override fun createSession(serverUrl: String) {
        resetSession(serverUrl)
    }

    @Synchronized
    override fun createSessionFromCredentials(cred: AuthenticationRequest): DeviceCredentials {
        return buildSession(cred)
    }

    @Synchronized
    override fun invalidateSession() {
        endCurrentSession()
    }

    @Synchronized
    override fun prepareEnrollment() {
        clearEnrollmentState()
    }

    override fun storeSession(session: DeviceCredentials) {
        // The session is closed before it becomes current and is published.
        session.close()
        replaceSession(session)
    }

    private fun getOrCreateSession(): DeviceCredentials {
        // On the first read with no session, an anonymous session is built and published, so this
        // never returns null.
        return currentSession ?: buildAnonymousSession().also { setSessionAndNotify(it) }
    }

    override fun getSessionStateFlow(): Flow<DeviceCredentials?> = sessionFlow

    private fun resetSession(serverUrl: String) {
        // The stored credentials are deleted first. The replacement session is inactive, has no
        // token, and is bound to the given server URL.
        credentialHolder.delete()
        buildAnonymousSession().also {
            it.isActive = false
            it.token = null
            it.serverUrl = serverUrl
            setSessionAndNotify(it)
        }
    }

    private fun endCurrentSession() {
        // With no current session this returns early, so the credentials are not cleared and
        // nothing is published.
        if (currentSession == null) {
            return
        }

        credentialHolder.clear()
        currentSession?.let {
            it.isActive = false
            it.token = null
            it.close()
        }
        setSessionAndNotify(null)
        Logger2.info("Session invalidated")
    }

    private fun buildAnonymousSession(): DeviceCredentials {
        return DeviceCredentials(credentialHolder)
    }

    private fun buildSession(cred: AuthenticationRequest): DeviceCredentials {
        return DeviceCredentials(cred, credentialHolder).also { setSessionAndNotify(it) }
    }

    private fun detachSession() {
        setSessionAndNotify(null)
    }

    @Synchronized
    private fun replaceSession(session: DeviceCredentials) {
        setSessionAndNotify(session)
    }

    private fun clearEnrollmentState() {
        Logger2.debug("Prepare enrollment, remove old session information")
        currentSession?.let {
            it.enrollmentUuid = null
            it.isFirstLogin = true
            it.deviceUuid = null
            it.appSecret = null
        }
        // Also drop the persisted copies of the enrollment state
        currentSession?.preferences?.edit()?.apply {
            remove("com.misalia.relution.model.security.Session.mEnrollmentUuid")
            remove("com.misalia.relution.model.security.Session.mIsFirstLogin")
            remove("com.misalia.relution.model.security.Session.mDeviceUuid")
            remove("com.misalia.relution.model.security.Session.mAppSecret")
        }?.apply()
    }

    private fun setSessionAndNotify(session: DeviceCredentials?) {
        currentSession = session
        sessionFlow.value = session
    }
}
