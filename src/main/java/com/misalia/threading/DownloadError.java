package com.misalia.threading;

import com.android.volley.NoConnectionError;

import java.io.File;

/**
 * The outcome of a {@link Task}: a success with an optional payload, or a failure with an
 * optional cause. Cancelled and skipped runs are failures without a cause; a skipped run is
 * the offline case.
 */
public final class DownloadError {

    private static final int SUCCESS = 0;
    private static final int COMPLETED = 1;
    private static final int NONE = 2;
    private static final int FAILURE = 3;
    private static final int CANCELLED = 4;
    private static final int SKIPPED = 5;

    private final int kind;
    private final Object payload;
    private final Throwable cause;

    private DownloadError(int kind, Object payload, Throwable cause) {
        this.kind = kind;
        this.payload = payload;
        this.cause = cause;
    }

    public static DownloadError success() {
        return new DownloadError(SUCCESS, null, null);
    }

    public static DownloadError success(Object payload) {
        return new DownloadError(SUCCESS, payload, null);
    }

    public static DownloadError completed() {
        return new DownloadError(COMPLETED, null, null);
    }

    public static DownloadError none() {
        return new DownloadError(NONE, null, null);
    }

    public static DownloadError failure(Throwable cause) {
        return new DownloadError(FAILURE, null, cause);
    }

    public static DownloadError failure(Object payload, Throwable cause) {
        return new DownloadError(FAILURE, payload, cause);
    }

    public static DownloadError wrap(Exception cause) {
        return failure(cause);
    }

    public static DownloadError cancelled() {
        return new DownloadError(CANCELLED, null, null);
    }

    public static DownloadError skipped() {
        return new DownloadError(SKIPPED, null, null);
    }

    /** A result for the app with this package name, which is its payload. */
    public static DownloadError forPackageName(String packageName) {
        return success(packageName);
    }

    /** A result for the app with this uuid, which is its payload. */
    public static DownloadError forUuid(String uuid) {
        return success(uuid);
    }

    public boolean isSuccess() {
        return kind < FAILURE;
    }

    public boolean isCancelled() {
        return kind == CANCELLED;
    }

    public boolean isCanceled() {
        return isCancelled();
    }

    public boolean isOffline() {
        return kind == SKIPPED || cause instanceof NoConnectionError;
    }

    public Object getPayload() {
        return payload;
    }

    public Object getFile() {
        return payload instanceof File ? payload : null;
    }

    public Throwable getCause() {
        return cause;
    }

    public Throwable getError() {
        return cause;
    }

    public Throwable getException() {
        return cause;
    }

    public Throwable getThrowable() {
        return cause;
    }

    @Override
    public String toString() {
        return "DownloadError{kind=" + kind + ", payload=" + payload + ", cause=" + cause + "}";
    }
}
