package backoff;

import java.util.concurrent.TimeUnit;

/**
 * Exponential backoff: the initial delay times multiplier to the power of the retry, at most the
 * maximum delay, for at most the maximum number of retries (unlimited when not set).
 */
public class BackoffBuilder implements BackoffPolicy {

    private long initialDelayMillis = 1000L;
    private long maxDelayMillis = Long.MAX_VALUE;
    private float multiplier = 2.0f;
    private int maxRetries = -1;

    public BackoffBuilder setInitialDelay(long delay, TimeUnit unit) {
        this.initialDelayMillis = unit.toMillis(delay);
        return this;
    }

    public BackoffBuilder setMaxDelay(long delay, TimeUnit unit) {
        this.maxDelayMillis = unit.toMillis(delay);
        return this;
    }

    public BackoffBuilder setMultiplier(float multiplier) {
        this.multiplier = multiplier;
        return this;
    }

    public BackoffBuilder setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
        return this;
    }

    @Override
    public BackOff build() {
        final long initial = initialDelayMillis;
        final long max = maxDelayMillis;
        final float factor = multiplier;
        final int retries = maxRetries;
        return retry -> {
            if (retries >= 0 && retry >= retries) {
                return -1L;
            }
            double delay = initial * Math.pow(factor, Math.max(0, retry));
            return (long) Math.min(max, delay);
        };
    }
}
