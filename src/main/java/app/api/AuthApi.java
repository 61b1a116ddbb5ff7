package app.api;

/**
 * The sign-in calls over Retrofit. This version signs in through the Volley requests of
 * {@code RequestFactory}; no call of this interface is made.
 */
public interface AuthApi {
}
