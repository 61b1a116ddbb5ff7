/*
 * Marks the stored authentication request as refreshing from construction until either callback
 * runs. On success, the new authorization is written into the held credentials and stored, then a
 * new RedirectAwareRequest built from the waiting request is queued. On failure, the Volley error
 * goes to the default EventBus for the screens that handle request errors.
 */
package com.misalia.relution.model.security;

import app.logging.Logger2;
import app.request.RedirectAwareRequest;
import app.request.RelutionRequest;
import app.session.SessionHolder;

import auth.AuthenticationRequest;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.misalia.relution.Relution;
import com.misalia.relution.net.responses.AuthenticationResponse;

import org.greenrobot.eventbus.EventBus;

/**
 * Hears the automatic sign-in that a request started when the session had expired: once signed in,
 * that request is sent again; a failed sign-in is posted like any request error.
 */
public class SessionRefreshListener implements RelutionRequest.ResponseListener<AuthenticationResponse> {
    private final RequestQueue queue;
    private final RedirectAwareRequest request;
    private final SessionHolder sessionHolder;
    private final AuthenticationRequest credentials;

    public SessionRefreshListener(RequestQueue queue, RedirectAwareRequest request, SessionHolder sessionHolder) {
        this.queue = queue;
        this.request = request;
        this.sessionHolder = sessionHolder;
        this.credentials = Relution.getInstance().getComponent().getAuthenticationStore().getAuthenticationRequest();
        // The flag is set before the sign-in answer arrives, and only the two callbacks clear it.
        credentials.setRefreshing(true);
    }

    @Override
    public void onResponse(AuthenticationResponse response) {
        credentials.setRefreshing(false);
        DeviceCredentials session = sessionHolder.getCredentials();
        // The credentials are stored before the request is queued again, and the new request gets
        // the same holder.
        session.setAuthorization(response);
        sessionHolder.store(session);
        Logger2.debug("Session refreshed, sending %s again", request);
        queue.add(new RedirectAwareRequest(request, sessionHolder));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        credentials.setRefreshing(false);
        Logger2.warn("Session could not be refreshed");
        // Posted unchanged, so subscribers see it like any other request error.
        EventBus.getDefault().post(error);
    }
}
