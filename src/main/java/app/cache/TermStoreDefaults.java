package app.cache;

/**
 * The default parse step of a {@link TermStore.Listener}: the loaded object as it is.
 */
public final class TermStoreDefaults {

    private TermStoreDefaults() {
    }

    public static Object parse(TermStore.Listener listener, Object result) {
        return result;
    }
}
