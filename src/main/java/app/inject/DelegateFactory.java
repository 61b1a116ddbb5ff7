/*
 * Provider that forwards get to a delegate set once after construction. Calling get before
 * setDelegate throws IllegalStateException, and a second setDelegate on the same factory also
 * throws.
 */
package app.inject;

public final class DelegateFactory implements Factory {
    private Provider delegate;

    /**
     * Casts its first argument to DelegateFactory, so any other Provider fails with
     * ClassCastException; a null delegate throws NullPointerException before anything is assigned.
     */
    public static void setDelegate(Provider delegateFactory, Provider delegate) {
        assignDelegate((DelegateFactory) delegateFactory, delegate);
    }

    private static void assignDelegate(DelegateFactory delegateFactory, Provider provider) {
        Preconditions.requireNonNull(provider);
        if (delegateFactory.delegate != null) {
            throw new IllegalStateException();
        }
        delegateFactory.delegate = provider;
    }

    @Override // javax.inject.Provider
    public Object get() {
        Provider provider = this.delegate;
        if (provider != null) {
            return provider.get();
        }
        throw new IllegalStateException();
    }
}
