package app.store;

import app.cache.TermStore;

/**
 * What a {@link TermStore.TermListener} does with a loaded term when it has nothing to convert:
 * the term is handed on as it was stored.
 */
public final class TermLookup {

    private TermLookup() {
    }

    public static Object lookup(TermStore.TermListener listener, Object term) {
        return term;
    }
}
