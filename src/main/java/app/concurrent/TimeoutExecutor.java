package app.concurrent;

import app.logging.Logger2;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Runs calls on its own thread and waits for each at most a given time.
 */
public class TimeoutExecutor {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * The call's result, or null when it failed or did not end in time; a call that takes too
     * long is cancelled.
     */
    public <T> T call(long timeout, TimeUnit unit, Callable<T> callable) {
        Future<T> future = executor.submit(callable);
        try {
            return future.get(timeout, unit);
        } catch (TimeoutException e) {
            Logger2.warn("Call did not end within %d %s, cancelled", timeout, unit);
            future.cancel(true);
        } catch (ExecutionException e) {
            Logger2.error(e.getCause(), "Call failed");
        } catch (InterruptedException e) {
            future.cancel(true);
            Thread.currentThread().interrupt();
        }
        return null;
    }
}
