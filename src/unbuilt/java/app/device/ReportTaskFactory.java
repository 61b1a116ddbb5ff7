/*
 * Builds DeviceManager objects for a Dagger graph from nineteen Providers held in final fields,
 * which are set once in the constructor and then only read. create and the constructor take the
 * providers in one fixed order. get() resolves them, wrapping four in DoubleCheck.lazy instead,
 * and passes the results in that same order to newInstance, which calls the DeviceManager
 * constructor. No other state is kept between calls.
 */
package app.device;

import android.content.Context;

import app.dao.EnrollmentHistoryDao;
import app.entities.ActionEntityService;
import app.mdm.Callbacks;
import app.mdm.DeviceIdentity;
import app.mdm.EnrollmentStore;
import app.module.RequestFactory;
import app.session.SessionHolder;
import com.android.volley.RequestQueue;
import com.misalia.threading.TaskQueue;
import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Factory for DeviceManager. Each get() builds a new one from the current provider values.
 */
public final class ReportTaskFactory implements Factory {
    /**
     * The Provider fields are raw types, so the compiler checks nothing about what they return. A
     * provider bound to the wrong object only fails at get(), as a ClassCastException on the cast
     * in get(), not when this factory is built.
     */
    private final Provider contextProvider;
    private final Provider coroutineScopesProvider;
    private final Provider sessionHolderProvider;
    private final Provider enrollmentHistoryDaoProvider;
    private final Provider enrollmentStoreProvider;
    private final Provider deviceIdentityProvider;
    /**
     * This provider is only ever passed to DoubleCheck.lazy, never read with get() here. Its
     * object is resolved only when DeviceManager first calls get() on the Lazy, if it ever does.
     */
    private final Provider appLauncherProvider;
    private final Provider volleyProvider;
    private final Provider callbacksProvider;
    private final Provider pendingRequestQueueProvider;
    private final Provider taskQueueProvider;
    /**
     * Like appLauncherProvider, this one and secondLazyHandleProvider reach DeviceManager only as
     * DoubleCheck.lazy wrappers, so their resolution is deferred too.
     */
    private final Provider lazyHandleProvider;
    private final Provider secondLazyHandleProvider;
    private final Provider actionEntityServiceProvider;
    private final Provider networkStatusProvider;
    private final Provider requestFactoryProvider;
    private final Provider autoEnrollmentSchedulerProvider;
    /**
     * The fourth provider that get() wraps in DoubleCheck.lazy rather than resolving at once.
     */
    private final Provider lastLazyHandleProvider;
    private final Provider preferenceCleanerProvider;

    /**
     * Arguments are bound by position. For example, gcmClient lands in volleyProvider and
     * serverUrl in sessionHolderProvider. Keep this order in step with newInstance and get().
     */
    public ReportTaskFactory(Provider context, Provider coroutineScopes, Provider serverUrl, Provider enrollmentHistory, Provider enrollmentStore, Provider deviceIdentity, Provider appLauncherProvider, Provider gcmClient, Provider callbacks, Provider pendingRequestQueue, Provider taskQueue, Provider lazyHandle, Provider secondLazyHandle, Provider actionEntityService, Provider networkStatus, Provider requestFactory, Provider autoEnrollmentScheduler, Provider lastLazyHandle, Provider preferenceCleaner) {
        // The assignments do no null checks. A null provider is accepted here and only fails with
        // a NullPointerException once get() dereferences it.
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

    /**
     * Only forwards to the constructor, so the same positional order applies to its arguments.
     */
    public static ReportTaskFactory create(Provider context, Provider coroutineScopes, Provider serverUrl, Provider enrollmentHistory, Provider enrollmentStore, Provider deviceIdentity, Provider appLauncherProvider, Provider gcmClient, Provider callbacks, Provider pendingRequestQueue, Provider taskQueue, Provider lazyHandle, Provider secondLazyHandle, Provider actionEntityService, Provider networkStatus, Provider requestFactory, Provider autoEnrollmentScheduler, Provider lastLazyHandle, Provider preferenceCleaner) {
        return new ReportTaskFactory(context, coroutineScopes, serverUrl, enrollmentHistory, enrollmentStore, deviceIdentity, appLauncherProvider, gcmClient, callbacks, pendingRequestQueue, taskQueue, lazyHandle, secondLazyHandle, actionEntityService, networkStatus, requestFactory, autoEnrollmentScheduler, lastLazyHandle, preferenceCleaner);
    }

    /**
     * appLauncherProvider, lazyHandle, secondLazyHandle and lastLazyHandle are typed Lazy here,
     * not as the objects they lead to. DeviceManager receives them in that form rather than as
     * values obtained through get().
     */
    public static DeviceManager newInstance(Context context, CoroutineScopes coroutineScopes, SessionHolder serverUrl, EnrollmentHistoryDao enrollmentHistory, EnrollmentStore enrollmentStore, DeviceIdentity deviceIdentity, Lazy appLauncherProvider, RequestQueue gcmClient, Callbacks callbacks, PendingRequestQueue pendingRequestQueue, TaskQueue taskQueue, Lazy lazyHandle, Lazy secondLazyHandle, ActionEntityService actionEntityService, NetworkStatus networkStatus, RequestFactory requestFactory, AutoEnrollmentScheduler autoEnrollmentScheduler, Lazy lastLazyHandle, PreferenceCleaner preferenceCleaner) {
        // Takes values that are already resolved and no providers, so it can build a DeviceManager
        // without any provider wiring. The argument order must match the DeviceManager
        // constructor.
        return new DeviceManager(context, coroutineScopes, serverUrl, enrollmentHistory, enrollmentStore, deviceIdentity, appLauncherProvider, gcmClient, callbacks, pendingRequestQueue, taskQueue, lazyHandle, secondLazyHandle, actionEntityService, networkStatus, requestFactory, autoEnrollmentScheduler, lastLazyHandle, preferenceCleaner);
    }

    /**
     * Java evaluates the arguments left to right, so the providers are resolved in field order,
     * starting with contextProvider. If one throws, the later ones are not called and no
     * DeviceManager is built. Each call creates fresh DoubleCheck wrappers, so a Lazy caches its
     * value only within one DeviceManager. Whether the fifteen values read directly are shared
     * across calls depends on what each provider returns.
     */
    @Override
    public DeviceManager get() {
        // Fifteen providers are read with get() and cast. The four at positions 7, 12, 13 and 18
        // instead pass the provider itself through DoubleCheck.lazy. Switching one of those to get() would no
        // longer fit its Lazy parameter unless that type changes too.
        return newInstance((Context) contextProvider.get(), (CoroutineScopes) coroutineScopesProvider.get(), (SessionHolder) sessionHolderProvider.get(), (EnrollmentHistoryDao) enrollmentHistoryDaoProvider.get(), (EnrollmentStore) enrollmentStoreProvider.get(), (DeviceIdentity) deviceIdentityProvider.get(), DoubleCheck.lazy(appLauncherProvider), (RequestQueue) volleyProvider.get(), (Callbacks) callbacksProvider.get(), (PendingRequestQueue) pendingRequestQueueProvider.get(), (TaskQueue) taskQueueProvider.get(), DoubleCheck.lazy(lazyHandleProvider), DoubleCheck.lazy(secondLazyHandleProvider), (ActionEntityService) actionEntityServiceProvider.get(), (NetworkStatus) networkStatusProvider.get(), (RequestFactory) requestFactoryProvider.get(), (AutoEnrollmentScheduler) autoEnrollmentSchedulerProvider.get(), DoubleCheck.lazy(lastLazyHandleProvider), (PreferenceCleaner) preferenceCleanerProvider.get());
    }
}
