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
 * Factory for AppManager with eighteen dependencies. Every get() call resolves all providers again
 * and returns a new AppManager; nothing is cached here.
 */
public final class AppManagerProvider implements Factory {
    private final Provider contextProvider;

    private final Provider repositoryProvider;

    private final Provider sessionProvider;

    private final Provider appListProvider;

    private final Provider volleyQueueProvider;

    private final Provider eventBusProvider;

    private final Provider cacheProvider;

    private final Provider preferenceProvider;

    private final Provider settingsProvider;

    private final Provider dialogProvider;

    private final Provider pendingRequestQueueProvider;

    private final Provider actionDaoProvider;

    private final Provider enrollmentHistoryDaoProvider;

    private final Provider imageProvider;

    private final Provider requestFactoryProvider;

    private final Provider fileCacheProvider;

    private final Provider appDatabaseProvider;

    private final Provider executionHistoryProvider;

    /**
     * All providers share the untyped Provider type, so the compiler cannot catch a swapped
     * argument. Keep this order in line with get(), or a mismatch only shows up as a
     * ClassCastException at runtime.
     */
    public AppManagerProvider(Provider contextProvider, Provider repositoryProvider, Provider sessionProvider, Provider appListProvider, Provider volleyQueueProvider, Provider eventBusProvider, Provider cacheProvider, Provider preferenceProvider, Provider settingsProvider, Provider dialogProvider, Provider pendingRequestQueueProvider, Provider actionDaoProvider, Provider enrollmentHistoryDaoProvider, Provider imageProvider, Provider requestFactoryProvider, Provider fileCacheProvider, Provider appDatabaseProvider, Provider executionHistoryProvider) {
        this.contextProvider = contextProvider;
        this.repositoryProvider = repositoryProvider;
        this.sessionProvider = sessionProvider;
        this.appListProvider = appListProvider;
        this.volleyQueueProvider = volleyQueueProvider;
        this.eventBusProvider = eventBusProvider;
        this.cacheProvider = cacheProvider;
        this.preferenceProvider = preferenceProvider;
        this.settingsProvider = settingsProvider;
        this.dialogProvider = dialogProvider;
        this.pendingRequestQueueProvider = pendingRequestQueueProvider;
        this.actionDaoProvider = actionDaoProvider;
        this.enrollmentHistoryDaoProvider = enrollmentHistoryDaoProvider;
        this.imageProvider = imageProvider;
        this.requestFactoryProvider = requestFactoryProvider;
        this.fileCacheProvider = fileCacheProvider;
        this.appDatabaseProvider = appDatabaseProvider;
        this.executionHistoryProvider = executionHistoryProvider;
    }

    public static AppManagerProvider create(Provider contextProvider, Provider repositoryProvider, Provider sessionProvider, Provider appListProvider, Provider volleyQueueProvider, Provider eventBusProvider, Provider cacheProvider, Provider preferenceProvider, Provider settingsProvider, Provider dialogProvider, Provider pendingRequestQueueProvider, Provider actionDaoProvider, Provider enrollmentHistoryDaoProvider, Provider imageProvider, Provider requestFactoryProvider, Provider fileCacheProvider, Provider appDatabaseProvider, Provider executionHistoryProvider) {
        return new AppManagerProvider(contextProvider, repositoryProvider, sessionProvider, appListProvider, volleyQueueProvider, eventBusProvider, cacheProvider, preferenceProvider, settingsProvider, dialogProvider, pendingRequestQueueProvider, actionDaoProvider, enrollmentHistoryDaoProvider, imageProvider, requestFactoryProvider, fileCacheProvider, appDatabaseProvider, executionHistoryProvider);
    }

    /**
     * Arguments go to AppManager positionally in the order declared here. Several parameter names
     * differ from their types, so go by the type when adding or moving a parameter.
     */
    public static AppManager createAppManager(Context context, CoroutineScopes CoroutineScopes, SessionHolder sessionHolder, DeviceManager deviceManager, com.android.volley.RequestQueue requestQueue, ActionFactory eventBus2, ActionEntityService cache2, ActionStore settings, ActionQueue settingsStore2, ActionRegistry dialogStore2, PendingRequestQueue requestQueue2, ActionDao actionDao, EnrollmentHistoryDao enrollmentHistoryDao, EventBus eventBus3, RequestFactory requestFactory, FileCache fileCache2, AppDatabase appDatabase2, ExecutionHistory executionHistory) {
        return new AppManager(context, CoroutineScopes, sessionHolder, deviceManager, requestQueue, eventBus2, cache2, settings, settingsStore2, dialogStore2, requestQueue2, actionDao, enrollmentHistoryDao, eventBus3, requestFactory, fileCache2, appDatabase2, executionHistory);
    }

    @Override // javax.inject.Provider
    public AppManager get() {
        // The cast, not the field name, decides what each provider must yield. For example,
        // repositoryProvider must produce CoroutineScopes, appListProvider a DeviceManager and
        // imageProvider an EventBus.
        return createAppManager((Context) this.contextProvider.get(), (CoroutineScopes) this.repositoryProvider.get(), (SessionHolder) this.sessionProvider.get(), (DeviceManager) this.appListProvider.get(), (com.android.volley.RequestQueue) this.volleyQueueProvider.get(), (ActionFactory) this.eventBusProvider.get(), (ActionEntityService) this.cacheProvider.get(), (ActionStore) this.preferenceProvider.get(), (ActionQueue) this.settingsProvider.get(), (ActionRegistry) this.dialogProvider.get(), (PendingRequestQueue) this.pendingRequestQueueProvider.get(), (ActionDao) this.actionDaoProvider.get(), (EnrollmentHistoryDao) this.enrollmentHistoryDaoProvider.get(), (EventBus) this.imageProvider.get(), (RequestFactory) this.requestFactoryProvider.get(), (FileCache) this.fileCacheProvider.get(), (AppDatabase) this.appDatabaseProvider.get(), (ExecutionHistory) this.executionHistoryProvider.get());
    }
}
