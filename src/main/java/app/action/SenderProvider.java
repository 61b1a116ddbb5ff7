package app.action;

import database.AppDatabase;
import app.device.NetworkStatus;
import dagger.internal.Factory;
import app.module.RequestFactory;
import javax.inject.Provider;

import com.android.volley.RequestQueue;

/**
 * Builds ActionSender instances. The providers are read by position and must yield a RequestQueue,
 * AppDatabase, NetworkStatus and RequestFactory in that order, regardless of the field names.
 */
public final class SenderProvider implements Factory {
    public SenderProvider(Provider provider, Provider provider2, Provider provider3, Provider provider4) {
        this.contextProvider = provider;
        this.actionStoreProvider = provider2;
        this.dataSourceProvider = provider3;
        this.schedulerProvider = provider4;
    }

    public static SenderProvider create(Provider provider, Provider provider2, Provider provider3, Provider provider4) {
        return new SenderProvider(provider, provider2, provider3, provider4);
    }

    private final Provider contextProvider;

    private final Provider actionStoreProvider;

    private final Provider dataSourceProvider;

    private final Provider schedulerProvider;

    public static ActionSender newSender(RequestQueue requestQueue, AppDatabase appDatabase, NetworkStatus networkStatus, RequestFactory requestFactory) {
        return new ActionSender(requestQueue, appDatabase, networkStatus, requestFactory);
    }

    @Override
    public ActionSender get() {
        // Any provider returning a different type makes this cast throw a ClassCastException.
        return newSender((RequestQueue) this.contextProvider.get(), (AppDatabase) this.actionStoreProvider.get(), (NetworkStatus) this.dataSourceProvider.get(), (RequestFactory) this.schedulerProvider.get());
    }
}
