/*
 * Checks the delay a BackOffPolicy gives for each retry index, and that -1 marks the index at
 * which no further retry is made.
 */
package app.backoff;

import static org.junit.Assert.assertEquals;

import backoff.BackoffPolicy;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

/** The retry delays that failed actions are suspended for. */
public class BackOffPolicyTest {

    private static final long MINUTE = TimeUnit.MINUTES.toMillis(1);

    @Test
    public void listedStepsGiveOneDelayEachThenNoRetry() {
        BackoffPolicy.BackOff backOff = new BackOffPolicy().add(3, TimeUnit.MINUTES).add(5, TimeUnit.MINUTES).build();

        assertEquals(3 * MINUTE, backOff.getInterval(0));
        assertEquals(5 * MINUTE, backOff.getInterval(1));
        // Two listed steps cover indices 0 and 1; index 2 is past the list, so -1.
        assertEquals(-1L, backOff.getInterval(2));
    }

    @Test
    public void delaysGrowUpToTheMaximumForTheMaximumNumberOfRetries() {
        BackoffPolicy.BackOff backOff = new BackOffPolicy()
                .setInitialInterval(10, TimeUnit.MINUTES)
                .setInitialMultiplier(1.0f)
                .setMultiplier(2.0f)
                .setMaxInterval(25, TimeUnit.MINUTES)
                .setMaxRetries(4)
                .build();

        // Worked through: 10 min, then 10 × initial multiplier 1.0 = 10, then 10 × 2 = 20, then 40
        // capped at 25; with four retries allowed, index 4 gives -1.
        assertEquals(10 * MINUTE, backOff.getInterval(0));
        assertEquals(10 * MINUTE, backOff.getInterval(1));
        assertEquals(20 * MINUTE, backOff.getInterval(2));
        assertEquals(25 * MINUTE, backOff.getInterval(3));
        assertEquals(-1L, backOff.getInterval(4));
    }

    @Test
    public void aResultWithoutPolicyIsNotRetried() {
        // The default policy allows no retry, even at index 0.
        assertEquals(-1L, BackoffPolicy.DEFAULT.getBackOff().getInterval(0));
    }
}
