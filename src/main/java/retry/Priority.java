package retry;

/**
 * The retry policy a request is sent with.
 */
public interface Priority extends com.android.volley.RetryPolicy {
}
