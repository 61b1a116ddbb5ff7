package app.module;

/**
 * The device calls over Retrofit. This version makes them through the Volley requests of
 * {@link RequestFactory}; no call of this interface is made.
 */
public interface DeviceApi {
}
