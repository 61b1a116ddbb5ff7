package app.inject;

public abstract class ProviderAdapter {
    /**
     * Rejects null at wrap time. Each get() is passed straight through, with no caching.
     */
    public static Provider asProvider(final app.provider.Provider provider) {
        Preconditions.requireNonNull(provider);
        return new Provider() {
            @Override // app.provider.Provider
            public Object get() {
                return provider.get();
            }
        };
    }
}
