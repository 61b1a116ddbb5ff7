package app.action;

import android.content.Context;

import app.alert.DatabaseHelper;
import app.mdm.ConfigStore;
import javax.inject.Provider;

import java.util.concurrent.Executor;

/**
 * Builds ActionTaskQueue instances. The four providers are read by position: context, executor,
 * ConfigStore, then DatabaseHelper. The string, int and callback are supplied on each call.
 */
public final class HandlerFactory {
    public HandlerFactory(Provider contextProvider, Provider executorProvider, Provider configStoreProvider, Provider databaseHelperProvider) {
        this.contextProvider = contextProvider;
        this.executorProvider = executorProvider;
        this.configStoreProvider = configStoreProvider;
        this.databaseHelperProvider = databaseHelperProvider;
    }

    public static HandlerFactory create(Provider contextProvider, Provider executorProvider, Provider configStoreProvider, Provider databaseHelperProvider) {
        return new HandlerFactory(contextProvider, executorProvider, configStoreProvider, databaseHelperProvider);
    }

    private final Provider contextProvider;

    private final Provider executorProvider;

    private final Provider configStoreProvider;

    private final Provider databaseHelperProvider;

    public static ActionTaskQueue newLoader(Context context, Executor executor, ConfigStore configStore, DatabaseHelper databaseHelper, String key, int size, ActionTaskQueue.ActionTaskQueueListener loadCallback) {
        return new ActionTaskQueue(context, executor, configStore, databaseHelper, key, size, loadCallback);
    }

    public ActionTaskQueue get(String key, int size, ActionTaskQueue.ActionTaskQueueListener loadCallback) {
        // The third provider must yield a ConfigStore and the fourth a DatabaseHelper. Any other
        // type fails here with a ClassCastException.
        return newLoader((Context) this.contextProvider.get(), (Executor) this.executorProvider.get(), (ConfigStore) this.configStoreProvider.get(), (DatabaseHelper) this.databaseHelperProvider.get(), key, size, loadCallback);
    }
}
