/*
 * Runs a callback-style task on the Android main thread and blocks the calling thread until the
 * task reports through its ResultCallback. It then returns the reported object and keeps any
 * Throwable for getFailure. A one-count latch joins the two threads, so each instance serves a
 * single call, and the caller must not be the main thread, which would then wait on a task only it
 * could run.
 */
package app.kiosk;

import app.callbacks.AbortCallback;

import app.mdm.Callbacks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

class MainThreadCaller {
    private final CountDownLatch latch = new CountDownLatch(1);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Throwable failure;

    private static void runTask(final AbortCallback<Callbacks.ResultCallback> task, Callbacks.ResultCallback r) {
        task.accept(r);
    }

    /**
     * The failure is stored before countDown, so the waiting thread sees it once await returns.
     */
    private void onResult(AtomicReference<Object> result, Object o, Throwable throwable) {
        this.failure = throwable;
        result.set(o);
        latch.countDown();
    }

    public Object callOnMainThread(final AbortCallback<Callbacks.ResultCallback> callback) throws InterruptedException {
        final AtomicReference<Object> result = new AtomicReference<Object>();

        final Callbacks.ResultCallback callbacks = (o, throwable) -> onResult(result, o, throwable);

        mainHandler.post(() -> {
            runTask(callback, callbacks);
        });
        latch.await();
        return result.get();
    }

    public Throwable getFailure() {
        return failure;
    }
}
