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
    public HandlerFactory(Provider provider, Provider provider2, Provider provider3, Provider provider4) {
        this.contextProvider = provider;
        this.executorProvider = provider2;
        this.dependencyProvider = provider3;
        this.configProvider = provider4;
    }

    public static HandlerFactory create(Provider provider, Provider provider2, Provider provider3, Provider provider4) {
        return new HandlerFactory(provider, provider2, provider3, provider4);
    }

    private final Provider contextProvider;

    private final Provider executorProvider;

    private final Provider dependencyProvider;

    private final Provider configProvider;

    public static ActionTaskQueue newLoader(Context context, Executor executor, ConfigStore configStore, DatabaseHelper databaseHelper, String key, int size, ActionTaskQueue.ActionTaskQueueListener loadCallback) {
        return new ActionTaskQueue(context, executor, configStore, databaseHelper, key, size, loadCallback);
    }

    public ActionTaskQueue get(String key, int size, ActionTaskQueue.ActionTaskQueueListener loadCallback) {
        // The third provider must yield a ConfigStore and the fourth a DatabaseHelper, regardless
        // of the field names. Any other type fails here with a ClassCastException.
        return newLoader((Context) this.contextProvider.get(), (Executor) this.executorProvider.get(), (ConfigStore) this.dependencyProvider.get(), (DatabaseHelper) this.configProvider.get(), key, size, loadCallback);
    }
}
