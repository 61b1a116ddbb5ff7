/*
 * Supplies CategoriesLoader objects for dependency injection through Dagger's Factory contract.
 * Seven raw Providers are stored. Each get() reads every one in declaration order, casts the
 * values, and passes them through createTask to a new CategoriesLoader, whose constructor receives
 * them positionally in that same order.
 */
package app.device;

import dagger.internal.Factory;
import app.module.RequestFactory;
import javax.inject.Provider;
import app.session.SessionHolder;
import app.cache.TermStore;

/**
 * Its get() returns a CategoriesLoader, so that is the type this factory supplies to injection.
 */
public final class ViolationSenderProvider implements Factory {
    private final Provider requestQueueProvider;

    private final Provider sessionHolderProvider;

    /**
     * Must yield a SettingsStore; get() casts its value to that type.
     */
    private final Provider settingsStoreProvider;

    private final Provider pendingRequestQueueProvider;

    /**
     * Cast to the TermStore from app.cache.
     */
    private final Provider termStoreProvider;

    private final Provider networkStatusProvider;

    private final Provider requestFactoryProvider;

    /**
     * Only stores the providers; none is called until get().
     */
    public ViolationSenderProvider(Provider requestQueueProvider, Provider sessionHolderProvider, Provider settingsStoreProvider, Provider pendingRequestQueueProvider, Provider termStoreProvider, Provider networkStatusProvider, Provider requestFactoryProvider) {
        this.requestQueueProvider = requestQueueProvider;
        this.sessionHolderProvider = sessionHolderProvider;
        this.settingsStoreProvider = settingsStoreProvider;
        this.pendingRequestQueueProvider = pendingRequestQueueProvider;
        this.termStoreProvider = termStoreProvider;
        this.networkStatusProvider = networkStatusProvider;
        this.requestFactoryProvider = requestFactoryProvider;
    }

    public static ViolationSenderProvider create(Provider requestQueueProvider, Provider sessionHolderProvider, Provider settingsStoreProvider, Provider pendingRequestQueueProvider, Provider termStoreProvider, Provider networkStatusProvider, Provider requestFactoryProvider) {
        return new ViolationSenderProvider(requestQueueProvider, sessionHolderProvider, settingsStoreProvider, pendingRequestQueueProvider, termStoreProvider, networkStatusProvider, requestFactoryProvider);
    }

    /**
     * Each call constructs a new CategoriesLoader; the arguments pass through unchanged.
     */
    public static CategoriesLoader createTask(com.android.volley.RequestQueue requestQueue, SessionHolder sessionHolder, SettingsStore settingsStore, PendingRequestQueue pendingRequestQueue, TermStore termStore, NetworkStatus networkStatus, RequestFactory requestFactory) {
        return new CategoriesLoader(requestQueue, sessionHolder, settingsStore, pendingRequestQueue, termStore, networkStatus, requestFactory);
    }

    @Override // javax.inject.Provider
    public CategoriesLoader get() {
        // A provider yielding the wrong type fails with a ClassCastException here, since the raw
        // fields give no compile-time check.
        return createTask((com.android.volley.RequestQueue) this.requestQueueProvider.get(), (SessionHolder) this.sessionHolderProvider.get(), (SettingsStore) this.settingsStoreProvider.get(), (PendingRequestQueue) this.pendingRequestQueueProvider.get(), (TermStore) this.termStoreProvider.get(), (NetworkStatus) this.networkStatusProvider.get(), (RequestFactory) this.requestFactoryProvider.get());
    }
}
