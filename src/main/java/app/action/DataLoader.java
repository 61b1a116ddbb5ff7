/*
 * Static cause-chain checks on a throwable; each method passes its arguments unchanged to
 * ErrorMatcher and returns its answer.
 */
package app.action;

import app.packages.ErrorMatcher;

/**
 * Cause-chain tests of errors.
 */
public class DataLoader {

    public static boolean isCausedBy(Throwable error, Class<? extends Throwable> type) {
        return ErrorMatcher.hasCause(error, type);
    }

    public static boolean hasCauseChain(Throwable error, Class<? extends Throwable> outer, Class<? extends Throwable> cause, String... texts) {
        return ErrorMatcher.matches(error, outer, cause, texts);
    }
}
