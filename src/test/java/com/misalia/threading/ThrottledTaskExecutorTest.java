/*
 * Checks that cancelling a plain FutureTask that is already running on ThrottledTaskExecutor marks
 * it cancelled and interrupts its thread.
 */
package com.misalia.threading;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ThrottledTaskExecutorTest {

    /** Cancelling a running future that is not a Task interrupts it. */
    @Test
    public void cancelInterruptsRunningFuture() throws Exception {
        ThrottledTaskExecutor executor = new ThrottledTaskExecutor(Executors.newSingleThreadExecutor(), "TaskQueue");
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch interrupted = new CountDownLatch(1);
        FutureTask<Void> future = new FutureTask<>(() -> {
            started.countDown();
            try {
                // The sleep outlasts the five-second wait below, so only an interrupt can count
                // the latch down in time.
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                interrupted.countDown();
            }
            return null;
        });
        executor.enqueue(future);
        // Cancelling before the task starts would leave nothing to interrupt.
        started.await();

        executor.cancel(future);

        assertTrue(future.isCancelled());
        // await returns false on timeout, which fails the test.
        assertTrue(interrupted.await(5, TimeUnit.SECONDS));
    }
}
