/*
 * Null checks used by the injection classes, each returning its argument unchanged when it is not
 * null.
 */
package app.inject;

public abstract class Preconditions {
    /**
     * Calling getClass on a null reference throws NullPointerException, which is the only check
     * made here.
     */
    public static Object requireNonNull(Object reference) {
        reference.getClass();
        return reference;
    }

    public static Object checkNotNull(Object reference, String errorMessage) {
        if (reference != null) {
            return reference;
        }
        throw new NullPointerException(errorMessage);
    }

    /**
     * The template is examined only when the reference is null, so a malformed template goes
     * unnoticed on the success path.
     */
    public static Object checkNotNullWithTemplate(Object reference, String errorMessageTemplate, Object errorMessageArg) {
        if (reference != null) {
            return reference;
        }
        if (errorMessageTemplate.contains("%s")) {
            if (errorMessageTemplate.indexOf("%s") == errorMessageTemplate.lastIndexOf("%s")) {
                // Exactly one %s is required: template "missing %s" with String.class gives
                // "missing java.lang.String", and any other argument is formatted with
                // String.valueOf.
                String canonicalName = errorMessageArg instanceof Class ? ((Class) errorMessageArg).getCanonicalName() : String.valueOf(errorMessageArg);
                throw new NullPointerException(errorMessageTemplate.replace("%s", canonicalName));
            }
            throw new IllegalArgumentException("errorMessageTemplate has more than one format specifier");
        }
        throw new IllegalArgumentException("errorMessageTemplate has no format specifiers");
    }

    public static Object checkProvidesNotNull(Object reference) {
        if (reference != null) {
            return reference;
        }
        throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
}
