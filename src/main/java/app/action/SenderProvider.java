/*
 * Turns four untyped providers into a dagger Factory for ActionSender. The constructor and
 * create() only store the providers. Each get() call asks every provider for a value, casts it,
 * and passes the values to newSender, so every call constructs a separate ActionSender.
 */
package app.action;

import database.AppDatabase;
import app.device.NetworkStatus;
import dagger.internal.Factory;
import app.module.RequestFactory;
import javax.inject.Provider;

import com.android.volley.RequestQueue;

/**
 * Builds ActionSender instances. The providers are read by position and must yield a RequestQueue,
 * AppDatabase, NetworkStatus and RequestFactory in that order.
 */
public final class SenderProvider implements Factory {
    /**
     * No provider is called here, so a provider that cannot supply a value fails only when get()
     * runs.
     */
    public SenderProvider(Provider requestQueueProvider, Provider appDatabaseProvider, Provider networkStatusProvider, Provider requestFactoryProvider) {
        this.requestQueueProvider = requestQueueProvider;
        this.appDatabaseProvider = appDatabaseProvider;
        this.networkStatusProvider = networkStatusProvider;
        this.requestFactoryProvider = requestFactoryProvider;
    }

    public static SenderProvider create(Provider requestQueueProvider, Provider appDatabaseProvider, Provider networkStatusProvider, Provider requestFactoryProvider) {
        return new SenderProvider(requestQueueProvider, appDatabaseProvider, networkStatusProvider, requestFactoryProvider);
    }

    private final Provider requestQueueProvider;

    private final Provider appDatabaseProvider;

    private final Provider networkStatusProvider;

    private final Provider requestFactoryProvider;

    /**
     * Builds a sender straight from concrete objects, without providers; the ActionSender
     * constructor reads the action store from the database at that point.
     */
    public static ActionSender newSender(RequestQueue requestQueue, AppDatabase appDatabase, NetworkStatus networkStatus, RequestFactory requestFactory) {
        return new ActionSender(requestQueue, appDatabase, networkStatus, requestFactory);
    }

    @Override
    public ActionSender get() {
        // The casts are unchecked until run time, so a provider of the wrong type throws
        // ClassCastException on this line.
        return newSender((RequestQueue) this.requestQueueProvider.get(), (AppDatabase) this.appDatabaseProvider.get(), (NetworkStatus) this.networkStatusProvider.get(), (RequestFactory) this.requestFactoryProvider.get());
    }
}
