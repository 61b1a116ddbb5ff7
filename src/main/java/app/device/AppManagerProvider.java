/*
 * Supplies AppManager objects for dependency injection through Dagger's Factory contract. Eighteen
 * raw javax.inject Providers are held as fields. get() asks each one for a value in declaration
 * order, casts it to the matching parameter type of createAppManager, and passes the results
 * positionally to a new AppManager. Nothing is cached, so every get() produces a separate manager,
 * while sharing of the dependencies themselves depends on how each provider is scoped.
 */
package app.device;

import android.content.Context;

import app.alert.ExecutionHistory;
import dagger.internal.Factory;
import app.mdm.ActionFactory;
import app.mdm.ActionQueue;
import app.mdm.ActionRegistry;
import app.store.ActionStore;
import app.module.RequestFactory;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

import app.action.FileCache;

import app.entities.ActionEntityService;

import database.AppDatabase;

import dao.ActionDao;
import app.dao.EnrollmentHistoryDao;

import app.session.SessionHolder;

/**
 * Because every field is a raw Provider, the compiler checks none of the bindings; a provider
 * yielding the wrong type surfaces only as a ClassCastException inside get().
 */
public final class AppManagerProvider implements Factory {
    private final Provider contextProvider;

    /**
     * Its value is cast to CoroutineScopes and passed as the second constructor argument.
     */
    private final Provider coroutineScopesProvider;

    private final Provider sessionHolderProvider;

    private final Provider deviceManagerProvider;

    /**
     * Must yield a Volley com.android.volley.RequestQueue; get() casts to that fully qualified
     * type, which is not imported in this file.
     */
    private final Provider requestQueueProvider;

    private final Provider actionFactoryProvider;

    private final Provider actionEntityServiceProvider;

    private final Provider actionStoreProvider;

    private final Provider actionQueueProvider;

    private final Provider actionRegistryProvider;

    /**
     * Cast to PendingRequestQueue and passed right after the ActionRegistry value.
     */
    private final Provider pendingRequestQueueProvider;

    /**
     * The two DAO providers are cast to ActionDao and EnrollmentHistoryDao; they are separate
     * bindings from the AppDatabase provider below.
     */
    private final Provider actionDaoProvider;

    private final Provider enrollmentHistoryDaoProvider;

    /**
     * Supplies the greenrobot EventBus instance that get() hands to AppManager.
     */
    private final Provider eventBusProvider;

    private final Provider requestFactoryProvider;

    private final Provider fileCacheProvider;

    private final Provider appDatabaseProvider;

    private final Provider executionHistoryProvider;

    /**
     * Stores all eighteen providers without invoking any of them, so creating this factory does
     * not yet build a single dependency.
     */
    public AppManagerProvider(Provider contextProvider, Provider coroutineScopesProvider, Provider sessionHolderProvider, Provider deviceManagerProvider, Provider requestQueueProvider, Provider actionFactoryProvider, Provider actionEntityServiceProvider, Provider actionStoreProvider, Provider actionQueueProvider, Provider actionRegistryProvider, Provider pendingRequestQueueProvider, Provider actionDaoProvider, Provider enrollmentHistoryDaoProvider, Provider eventBusProvider, Provider requestFactoryProvider, Provider fileCacheProvider, Provider appDatabaseProvider, Provider executionHistoryProvider) {
        this.contextProvider = contextProvider;
        this.coroutineScopesProvider = coroutineScopesProvider;
        this.sessionHolderProvider = sessionHolderProvider;
        this.deviceManagerProvider = deviceManagerProvider;
        this.requestQueueProvider = requestQueueProvider;
        this.actionFactoryProvider = actionFactoryProvider;
        this.actionEntityServiceProvider = actionEntityServiceProvider;
        this.actionStoreProvider = actionStoreProvider;
        this.actionQueueProvider = actionQueueProvider;
        this.actionRegistryProvider = actionRegistryProvider;
        this.pendingRequestQueueProvider = pendingRequestQueueProvider;
        this.actionDaoProvider = actionDaoProvider;
        this.enrollmentHistoryDaoProvider = enrollmentHistoryDaoProvider;
        this.eventBusProvider = eventBusProvider;
        this.requestFactoryProvider = requestFactoryProvider;
        this.fileCacheProvider = fileCacheProvider;
        this.appDatabaseProvider = appDatabaseProvider;
        this.executionHistoryProvider = executionHistoryProvider;
    }

    /**
     * Static counterpart of the constructor with the identical parameter order; since all
     * parameters have the same raw type, a swapped pair would compile and fail only at a cast in
     * get().
     */
    public static AppManagerProvider create(Provider contextProvider, Provider coroutineScopesProvider, Provider sessionHolderProvider, Provider deviceManagerProvider, Provider requestQueueProvider, Provider actionFactoryProvider, Provider actionEntityServiceProvider, Provider actionStoreProvider, Provider actionQueueProvider, Provider actionRegistryProvider, Provider pendingRequestQueueProvider, Provider actionDaoProvider, Provider enrollmentHistoryDaoProvider, Provider eventBusProvider, Provider requestFactoryProvider, Provider fileCacheProvider, Provider appDatabaseProvider, Provider executionHistoryProvider) {
        return new AppManagerProvider(contextProvider, coroutineScopesProvider, sessionHolderProvider, deviceManagerProvider, requestQueueProvider, actionFactoryProvider, actionEntityServiceProvider, actionStoreProvider, actionQueueProvider, actionRegistryProvider, pendingRequestQueueProvider, actionDaoProvider, enrollmentHistoryDaoProvider, eventBusProvider, requestFactoryProvider, fileCacheProvider, appDatabaseProvider, executionHistoryProvider);
    }

    /**
     * Arguments go to AppManager positionally in the order declared here.
     */
    public static AppManager createAppManager(Context context, CoroutineScopes coroutineScopes, SessionHolder sessionHolder, DeviceManager deviceManager, com.android.volley.RequestQueue requestQueue, ActionFactory actionFactory, ActionEntityService actionEntityService, ActionStore actionStore, ActionQueue actionQueue, ActionRegistry actionRegistry, PendingRequestQueue pendingRequestQueue, ActionDao actionDao, EnrollmentHistoryDao enrollmentHistoryDao, EventBus eventBus, RequestFactory requestFactory, FileCache fileCache, AppDatabase appDatabase, ExecutionHistory executionHistory) {
        // Each call builds a new AppManager; no reference to it is kept in this class.
        return new AppManager(context, coroutineScopes, sessionHolder, deviceManager, requestQueue, actionFactory, actionEntityService, actionStore, actionQueue, actionRegistry, pendingRequestQueue, actionDao, enrollmentHistoryDao, eventBus, requestFactory, fileCache, appDatabase, executionHistory);
    }

    @Override // javax.inject.Provider
    public AppManager get() {
        // Providers are called left to right in the order of the argument list; if one of them
        // throws, the later ones are never called and no AppManager is constructed, with the
        // exception reaching the caller of get().
        return createAppManager((Context) this.contextProvider.get(), (CoroutineScopes) this.coroutineScopesProvider.get(), (SessionHolder) this.sessionHolderProvider.get(), (DeviceManager) this.deviceManagerProvider.get(), (com.android.volley.RequestQueue) this.requestQueueProvider.get(), (ActionFactory) this.actionFactoryProvider.get(), (ActionEntityService) this.actionEntityServiceProvider.get(), (ActionStore) this.actionStoreProvider.get(), (ActionQueue) this.actionQueueProvider.get(), (ActionRegistry) this.actionRegistryProvider.get(), (PendingRequestQueue) this.pendingRequestQueueProvider.get(), (ActionDao) this.actionDaoProvider.get(), (EnrollmentHistoryDao) this.enrollmentHistoryDaoProvider.get(), (EventBus) this.eventBusProvider.get(), (RequestFactory) this.requestFactoryProvider.get(), (FileCache) this.fileCacheProvider.get(), (AppDatabase) this.appDatabaseProvider.get(), (ExecutionHistory) this.executionHistoryProvider.get());
    }
}
