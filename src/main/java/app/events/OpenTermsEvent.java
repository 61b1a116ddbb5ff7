package app.events;

import auth.AuthenticationRequest;

import com.misalia.relution.net.responses.OpenTermsResponse;

/**
 * A sign-in was answered with legal terms to accept first (HTTP 451).
 */
public class OpenTermsEvent {
    public final AuthenticationRequest request;
    public final OpenTermsResponse response;

    public OpenTermsEvent(AuthenticationRequest request, OpenTermsResponse response) {
        this.request = request;
        this.response = response;
    }
}
