package backoff;

/**
 * Tells how long to wait before a retry. build (or newBackOff) gives the delays of one series of
 * retries.
 */
public interface BackoffPolicy {

    BackOff build();

    default BackOff newBackOff() {
        return build();
    }

    interface BackOff {

        /**
         * The delay in milliseconds before retry number retry (0 for the first), or -1 when no
         * retry is left.
         */
        long getDelay(int retry);

        default long nextDelay(int retry) {
            return getDelay(retry);
        }

        /** The same delay as {@link #getDelay(int)}: -1 when no retry is left. */
        default long getInterval(int retry) {
            return getDelay(retry);
        }
    }

    /** The policy of a result that gives no retry: every delay is -1. */
    BackoffPolicy DEFAULT = () -> retry -> -1L;

    /** The delays of one series of retries, the same as {@link #build()}. */
    default BackOff getBackOff() {
        return build();
    }
}
