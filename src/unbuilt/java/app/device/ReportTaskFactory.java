package app.device;

import android.content.Context;

import app.dao.EnrollmentHistoryDao;
import app.entity.ActionEntityService;
import app.mdm.Callbacks;
import app.mdm.DeviceIdentity;
import app.mdm.EnrollmentStore;
import app.module.RequestFactory;
import app.session.SessionHolder;
import com.android.volley.f_2;
import com.misalia.threading.TaskQueue;
import app.inject.d_2;
import app.inject.e_2;
import e3.a_2;

/**
 * Factory for DeviceManager. Each get() builds a new one from the current provider values.
 */
public final class ReportTaskFactory implements e_2 {
    private final a_2 contextProvider;
    private final a_2 coroutineScopesProvider;
    private final a_2 sessionHolderProvider;
    private final a_2 enrollmentHistoryDaoProvider;
    private final a_2 enrollmentStoreProvider;
    private final a_2 deviceIdentityProvider;
    private final a_2 appLauncherProvider;
    private final a_2 volleyProvider;
    private final a_2 callbacksProvider;
    private final a_2 pendingRequestQueueProvider;
    private final a_2 taskQueueProvider;
    private final a_2 lazyHandleProvider;
    private final a_2 secondLazyHandleProvider;
    private final a_2 actionEntityServiceProvider;
    private final a_2 networkStatusProvider;
    private final a_2 requestFactoryProvider;
    private final a_2 autoEnrollmentSchedulerProvider;
    private final a_2 lastLazyHandleProvider;
    private final a_2 preferenceCleanerProvider;

    /**
     * Arguments are bound by position. For example, gcmClient lands in volleyProvider and
     * serverUrl in sessionHolderProvider. Keep this order in step with newInstance and get().
     */
    public ReportTaskFactory(a_2 context, a_2 coroutineScopes, a_2 serverUrl, a_2 enrollmentHistory, a_2 enrollmentStore, a_2 deviceIdentity, a_2 appLauncherProvider, a_2 gcmClient, a_2 callbacks, a_2 pendingRequestQueue, a_2 taskQueue, a_2 lazyHandle, a_2 secondLazyHandle, a_2 actionEntityService, a_2 networkStatus, a_2 requestFactory, a_2 autoEnrollmentScheduler, a_2 lastLazyHandle, a_2 preferenceCleaner) {
        this.contextProvider = context;
        this.coroutineScopesProvider = coroutineScopes;
        this.sessionHolderProvider = serverUrl;
        this.enrollmentHistoryDaoProvider = enrollmentHistory;
        this.enrollmentStoreProvider = enrollmentStore;
        this.deviceIdentityProvider = deviceIdentity;
        this.appLauncherProvider = appLauncherProvider;
        this.volleyProvider = gcmClient;
        this.callbacksProvider = callbacks;
        this.pendingRequestQueueProvider = pendingRequestQueue;
        this.taskQueueProvider = taskQueue;
        this.lazyHandleProvider = lazyHandle;
        this.secondLazyHandleProvider = secondLazyHandle;
        this.actionEntityServiceProvider = actionEntityService;
        this.networkStatusProvider = networkStatus;
        this.requestFactoryProvider = requestFactory;
        this.autoEnrollmentSchedulerProvider = autoEnrollmentScheduler;
        this.lastLazyHandleProvider = lastLazyHandle;
        this.preferenceCleanerProvider = preferenceCleaner;
    }

    public static ReportTaskFactory create(a_2 context, a_2 coroutineScopes, a_2 serverUrl, a_2 enrollmentHistory, a_2 enrollmentStore, a_2 deviceIdentity, a_2 appLauncherProvider, a_2 gcmClient, a_2 callbacks, a_2 pendingRequestQueue, a_2 taskQueue, a_2 lazyHandle, a_2 secondLazyHandle, a_2 actionEntityService, a_2 networkStatus, a_2 requestFactory, a_2 autoEnrollmentScheduler, a_2 lastLazyHandle, a_2 preferenceCleaner) {
        return new ReportTaskFactory(context, coroutineScopes, serverUrl, enrollmentHistory, enrollmentStore, deviceIdentity, appLauncherProvider, gcmClient, callbacks, pendingRequestQueue, taskQueue, lazyHandle, secondLazyHandle, actionEntityService, networkStatus, requestFactory, autoEnrollmentScheduler, lastLazyHandle, preferenceCleaner);
    }

    /**
     * appLauncherProvider, lazyHandle, secondLazyHandle and lastLazyHandle are typed a3.a_2 here,
     * not as the objects they lead to. DeviceManager receives them in that form rather than as
     * values obtained through get().
     */
    public static DeviceManager newInstance(Context context, CoroutineScopes coroutineScopes, SessionHolder serverUrl, EnrollmentHistoryDao enrollmentHistory, EnrollmentStore enrollmentStore, DeviceIdentity deviceIdentity, a3.a_2 appLauncherProvider, f_2 gcmClient, Callbacks callbacks, PendingRequestQueue pendingRequestQueue, TaskQueue taskQueue, a3.a_2 lazyHandle, a3.a_2 secondLazyHandle, ActionEntityService actionEntityService, NetworkStatus networkStatus, RequestFactory requestFactory, AutoEnrollmentScheduler autoEnrollmentScheduler, a3.a_2 lastLazyHandle, PreferenceCleaner preferenceCleaner) {
        return new DeviceManager(context, coroutineScopes, serverUrl, enrollmentHistory, enrollmentStore, deviceIdentity, appLauncherProvider, gcmClient, callbacks, pendingRequestQueue, taskQueue, lazyHandle, secondLazyHandle, actionEntityService, networkStatus, requestFactory, autoEnrollmentScheduler, lastLazyHandle, preferenceCleaner);
    }

    @Override
    public DeviceManager get() {
        // Fifteen providers are read with get() and cast. The four at positions 7, 12, 13 and 18
        // instead pass the provider itself through d_2.b. Switching one of those to get() would no
        // longer fit its a3.a_2 parameter unless that type changes too.
        return newInstance((Context) contextProvider.get(), (CoroutineScopes) coroutineScopesProvider.get(), (SessionHolder) sessionHolderProvider.get(), (EnrollmentHistoryDao) enrollmentHistoryDaoProvider.get(), (EnrollmentStore) enrollmentStoreProvider.get(), (DeviceIdentity) deviceIdentityProvider.get(), d_2.b(appLauncherProvider), (f_2) volleyProvider.get(), (Callbacks) callbacksProvider.get(), (PendingRequestQueue) pendingRequestQueueProvider.get(), (TaskQueue) taskQueueProvider.get(), d_2.b(lazyHandleProvider), d_2.b(secondLazyHandleProvider), (ActionEntityService) actionEntityServiceProvider.get(), (NetworkStatus) networkStatusProvider.get(), (RequestFactory) requestFactoryProvider.get(), (AutoEnrollmentScheduler) autoEnrollmentSchedulerProvider.get(), d_2.b(lastLazyHandleProvider), (PreferenceCleaner) preferenceCleanerProvider.get());
    }
}
