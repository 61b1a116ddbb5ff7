package app.inject;

import app.launcher.LauncherProvider;

/**
 * Caches the first result of a wrapped provider, using double-checked locking on volatile fields.
 * The provider reference is dropped once a value is stored. If the provider throws, nothing is
 * stored, so the next get calls it again.
 */
public final class DoubleCheck implements Provider, LauncherProvider {

    // Marker for a value that has not been computed yet
    private static final Object UNINITIALIZED = new Object();

    private volatile Provider provider;

    private volatile Object instance = UNINITIALIZED;

    private DoubleCheck(Provider provider) {
        this.provider = provider;
    }

    public static LauncherProvider of(Provider provider) {
        // Any LauncherProvider, including a DoubleCheck, is returned as is, so a scoped provider
        // is never wrapped twice.
        if (provider instanceof LauncherProvider) {
            return (LauncherProvider) provider;
        }
        return new DoubleCheck((Provider) Preconditions.requireNonNull(provider));
    }

    public static LauncherProvider ofSupplier(javax.inject.Provider provider) {
        return of(ProviderAdapter.asProvider(provider));
    }

    public static Provider lazy(Provider provider) {
        Preconditions.requireNonNull(provider);
        return provider instanceof DoubleCheck ? provider : new DoubleCheck(provider);
    }

    private static Object checkResult(Object currentInstance, Object newInstance) {
        // A reentrant get on the same thread enters the lock again and may store a value first.
        // The outer call accepts only that same object.
        if (currentInstance == UNINITIALIZED || currentInstance == newInstance) {
            return newInstance;
        }
        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + currentInstance + " & " + newInstance + ". This is likely due to a circular dependency.");
    }

    @Override // javax.inject.Provider
    public Object get() {
        Object result = this.instance;
        Object uninitialized = UNINITIALIZED;
        if (result == uninitialized) {
            synchronized (this) {
                result = this.instance;
                if (result == uninitialized) {
                    result = this.provider.get();
                    this.instance = checkResult(this.instance, result);
                    // The provider is released after the first value is stored.
                    this.provider = null;
                }
            }
        }
        return result;
    }
}
