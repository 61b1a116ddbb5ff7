/*
 * Wraps a javax.inject.Provider as the app's Provider. A null provider throws NullPointerException
 * when it is wrapped, not on get.
 */
package app.inject;

public abstract class ProviderAdapter {
    public static Provider asProvider(final javax.inject.Provider provider) {
        Preconditions.requireNonNull(provider);
        return new Provider() {
            @Override // javax.inject.Provider
            public Object get() {
                return provider.get();
            }
        };
    }
}
