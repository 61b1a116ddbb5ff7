/*
 * Builds BackOff functions. The setters store intervals in milliseconds along with the factors,
 * and build() snapshots them into a lambda that maps a retry index to a delay in milliseconds, or
 * to -1 to stop. Setter calls made after build() leave functions already built unchanged, and each
 * with* method is an alias of its setter.
 */
package app.backoff;

import backoff.BackoffPolicy;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Retry delays of an action: either the listed steps, one per retry, or the initial interval, the
 * first retry times the initial multiplier and each further one times the multiplier, at most the
 * maximum interval, spread by the randomization factor, for at most the maximum number of retries.
 */
public class BackOffPolicy implements BackoffPolicy {

    private static final Random RANDOM = new Random();

    private final List<Long> steps = new ArrayList<>();
    private long initialInterval = TimeUnit.MINUTES.toMillis(1);
    private float initialMultiplier = 1.0f;
    private long maxInterval = Long.MAX_VALUE;
    private float multiplier = 1.0f;
    private float randomization;
    /**
     * A negative value means there is no limit on retries.
     */
    private int maxRetries = -1;

    /** Adds the delay of the next retry. */
    public BackOffPolicy add(long delay, TimeUnit unit) {
        // Once any step is added, build() uses only the steps and ignores every other setting.
        steps.add(unit.toMillis(delay));
        return this;
    }

    public BackOffPolicy setInitialInterval(long interval, TimeUnit unit) {
        this.initialInterval = unit.toMillis(interval);
        return this;
    }

    public BackOffPolicy setInitialMultiplier(float initialMultiplier) {
        this.initialMultiplier = initialMultiplier;
        return this;
    }

    public BackOffPolicy setMaxInterval(long interval, TimeUnit unit) {
        this.maxInterval = unit.toMillis(interval);
        return this;
    }

    public BackOffPolicy setMultiplier(float multiplier) {
        this.multiplier = multiplier;
        return this;
    }

    public BackOffPolicy setRandomization(float randomization) {
        this.randomization = randomization;
        return this;
    }

    public BackOffPolicy setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
        return this;
    }

    public BackOffPolicy withInitialDelay(long delay, TimeUnit unit) {
        return setInitialInterval(delay, unit);
    }

    public BackOffPolicy withMultiplier(float multiplier) {
        return setMultiplier(multiplier);
    }

    public BackOffPolicy withMaxRetries(int maxRetries) {
        return setMaxRetries(maxRetries);
    }

    @Override
    public BackOff build() {
        final List<Long> fixed = new ArrayList<>(steps);
        final long initial = initialInterval;
        final float first = initialMultiplier;
        final long max = maxInterval;
        final float factor = multiplier;
        final float spread = randomization;
        final int retries = maxRetries;
        return retry -> {
            if (!fixed.isEmpty()) {
                return retry < fixed.size() ? fixed.get(retry) : -1L;
            }
            // With maxRetries 3, retries 0, 1 and 2 get a delay and retry 3 returns -1; a value of
            // 0 allows no retry at all.
            if (retries >= 0 && retry >= retries) {
                return -1L;
            }
            // With an initial interval of 60000 ms, an initial multiplier of 2 and a multiplier of
            // 3, retry 0 gives 60000, retry 1 gives 120000 and retry 2 gives 360000; a negative
            // index is treated like 0.
            double delay = retry <= 0 ? initial : initial * first * Math.pow(factor, retry - 1);
            delay = Math.min(max, delay);
            if (spread > 0) {
                // A randomization of 0.5 scales the delay by a factor in [0.5, 1.5), so 60000
                // becomes anything from 30000 up to just under 90000; this runs after the cap, so
                // the result can exceed the maximum interval.
                delay = delay * (1 + spread * (2 * RANDOM.nextDouble() - 1));
            }
            return (long) delay;
        };
    }
}
