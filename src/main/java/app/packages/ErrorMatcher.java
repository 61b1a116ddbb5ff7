package app.packages;

import android.content.Context;

import app.util.Converters;

/**
 * Tests an error and its causes for types and messages, and turns errors into text.
 */
public final class ErrorMatcher {
    private ErrorMatcher() {
    }

    /** True when error or one of its causes is of the given type. */
    public static boolean hasCause(Throwable error, Class<? extends Throwable> type) {
        return Converters.findInstance(type, error) != null;
    }

    /** True when error or one of its causes is of the given type and its message holds the text. */
    public static boolean hasCauseWithMessage(Throwable error, Class<? extends Throwable> type, String text) {
        return matchesMessage(error, type, text);
    }

    public static boolean matches(Throwable error, Class<? extends Throwable> type) {
        return hasCause(error, type);
    }

    /**
     * True when error holds an outer error of the first type whose causes hold one of the second
     * type, with a message that contains every given text.
     */
    public static boolean matches(Throwable error, Class<? extends Throwable> outer, Class<? extends Throwable> cause, String... texts) {
        Throwable found = Converters.findInstance(outer, error);
        return found != null && matchesMessages(found, cause, texts);
    }

    public static boolean matchesCause(Throwable error, Class<? extends Throwable> outer, Class<? extends Throwable> cause, String... texts) {
        return matches(error, outer, cause, texts);
    }

    public static boolean matchesMessage(Throwable error, Class<? extends Throwable> type, String text) {
        return matchesMessages(error, type, text);
    }

    /** True when error or one of its causes is of the type, with a message that contains every text. */
    public static boolean matchesMessages(Throwable error, Class<? extends Throwable> type, String... texts) {
        for (Throwable t = error; t != null; t = t.getCause() == t ? null : t.getCause()) {
            if (type.isInstance(t) && containsAll(t.getMessage(), texts)) {
                return true;
            }
        }
        return false;
    }

    public static boolean matchesType(Throwable error, Class<? extends Throwable> type) {
        return hasCause(error, type);
    }

    public static boolean isOfType(Throwable error, Class<? extends Throwable> type) {
        return hasCause(error, type);
    }

    @SafeVarargs
    public static boolean isErrorOfAnyType(Throwable error, Class<? extends Throwable>... types) {
        for (Class<? extends Throwable> type : types) {
            if (hasCause(error, type)) {
                return true;
            }
        }
        return false;
    }

    /** The localized message for the user. */
    public static String describe(Context context, Throwable error) {
        return VolleyErrors.getErrorMessage(context, error);
    }

    public static String getErrorMessage(Context context, Throwable error) {
        return describe(context, error);
    }

    /** An English description, for logs and server reports. */
    public static String describe(Throwable error) {
        if (error == null) {
            return null;
        }
        String description = VolleyErrors.getErrorDescription(error);
        if (description != null) {
            return description;
        }
        return error.getMessage() != null ? error.getMessage() : error.toString();
    }

    public static String getMessage(Throwable error) {
        return describe(error);
    }

    public static String messageOf(Throwable error) {
        return describe(error);
    }

    private static boolean containsAll(String message, String... texts) {
        for (String text : texts) {
            if (message == null || !message.contains(text)) {
                return false;
            }
        }
        return true;
    }
}
