package retry;

import com.android.volley.DefaultRetryPolicy;

/**
 * Timeout in milliseconds, number of retries and backoff multiplier of a request.
 */
public class RetryPolicy extends DefaultRetryPolicy implements Priority {
    public RetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }
}
