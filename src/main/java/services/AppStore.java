package services;

import com.misalia.relution.model.entities.StoreData;
import com.misalia.relution.model.entities.app.AppVersionModel;

import app.device.StoreAppManager;

/**
 * The app store as the store screens see it: its versions and the loads they wait for. The
 * screens' listeners are told about each load.
 */
public interface AppStore {

    /**
     * Told when a load starts, fails or ends. The screens implement one of the three equivalent
     * sets of methods; the others forward to it.
     */
    interface SyncListener extends StoreAppManager.StoreListener {
        @Override
        default void onStoreLoaded(StoreAppManager source, StoreData data) {
            onStoreUpdated(source, data);
        }

        @Override
        default void onStoreFailed(StoreAppManager source, Throwable t) {
            onStoreError(source, t);
        }

        @Override
        default void onStoreLoading(StoreAppManager source) {
            onStoreLoading((AppStore) source);
        }

        default void onStoreLoading(AppStore sender) {
            onSyncStart(sender);
            onSyncStarted(sender);
        }

        default void onStoreError(AppStore sender, Throwable error) {
            onSyncError(sender, error);
            onSyncFailed(sender, error);
        }

        default void onStoreUpdated(AppStore sender, StoreData storeData) {
            onSyncSuccess(sender, storeData);
            onSyncFinished(sender, storeData);
        }

        default void onSyncStart(AppStore sender) {
        }

        default void onSyncError(AppStore sender, Throwable error) {
        }

        default void onSyncSuccess(AppStore sender, StoreData storeData) {
        }

        default void onSyncStarted(AppStore sender) {
        }

        default void onSyncFailed(AppStore sender, Throwable error) {
        }

        default void onSyncFinished(AppStore sender, StoreData storeData) {
        }
    }

    AppVersionModel getVersion(String uuid);

    void registerListener(Object listener);

    void unregisterListener(Object listener);

    /**
     * Answers at once when the store is loaded and force is false; returns whether a load runs.
     */
    boolean addListener(Object listener, boolean force);

    default void register(SyncListener listener) {
        registerListener(listener);
    }

    default void unregister(SyncListener listener) {
        unregisterListener(listener);
    }

    default boolean fetchIfNeeded(SyncListener listener, boolean force) {
        return addListener(listener, force);
    }

    default boolean requestSync(SyncListener listener, boolean force) {
        return addListener(listener, force);
    }

    default boolean sync(SyncListener listener, boolean force) {
        return addListener(listener, force);
    }

    default void addListener(SyncListener listener) {
        registerListener(listener);
    }

    default void removeListener(SyncListener listener) {
        unregisterListener(listener);
    }

    default AppVersionModel getAppVersion(String uuid) {
        return getVersion(uuid);
    }
}
