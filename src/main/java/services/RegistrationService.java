/*
 * Sends two kinds of request through the shared queue. fetchInvitation passes the caller's
 * callback straight to the invitation request. register wraps the callback, so a success reports
 * the server's response together with the registration that was sent. Errors from either call
 * reach the callback's onErrorResponse.
 */
package services;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.misalia.relution.model.entities.common.UserInvitationToken;
import com.misalia.relution.model.entities.common.UserRegistration;
import com.misalia.relution.net.responses.UserInvitationResponse;

import app.module.RequestFactory;
import app.request.RelutionRequest;

/**
 * Loads an invitation from the server its token names and registers the invited user there.
 */
public class RegistrationService {

    /**
     * Its inherited onResponse receives the invitation answer, while onRegistrationComplete
     * receives only a registration's success.
     */
    public interface RegistrationCallback extends RelutionRequest.ResponseListener<Object> {
        void onRegistrationComplete(UserInvitationResponse response, UserRegistration registration);
    }

    private final RequestQueue requestQueue;
    private final RequestFactory requestFactory;

    public RegistrationService(RequestQueue requestQueue, RequestFactory requestFactory) {
        this.requestQueue = requestQueue;
        this.requestFactory = requestFactory;
    }

    public void fetchInvitation(UserInvitationToken token, RegistrationCallback callback) {
        requestQueue.add(requestFactory.invitationRequest(token, callback));
    }

    public void register(final UserRegistration registration, final RegistrationCallback callback) {
        requestQueue.add(requestFactory.registrationRequest(registration, new RelutionRequest.ResponseListener<UserInvitationResponse>() {
            @Override
            public void onResponse(UserInvitationResponse response) {
                // The registration comes back as it was sent, alongside the server's answer.
                callback.onRegistrationComplete(response, registration);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onErrorResponse(error);
            }
        }));
    }
}
