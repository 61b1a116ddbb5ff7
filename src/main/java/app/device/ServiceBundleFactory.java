/*
 * Dagger factory that builds a PolicyManager from twenty providers, covering the context, JSON,
 * session, request queues, kiosk model, settings, policy fetching, violation history, policy
 * configuration services, two task queues, network status, app restrictions, request factory,
 * database and safe-mode configuration. The constructor and create only store the providers. get()
 * pulls one value from each provider, casts it, and passes all of them through newInstance to the
 * PolicyManager constructor in the same order, so every call constructs a new PolicyManager.
 * Whether the injected dependencies are shared between managers depends on how each provider is
 * scoped.
 */
package app.device;

import android.content.Context;

import app.action.AppRestrictionHandler;
import database.AppDatabase;
import app.kiosk.KioskModel;
import app.kiosk.PolicyFetchTaskFactory;
import app.module.RequestFactory;
import app.session.SessionHolder;
import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.misalia.relution.model.entities.mdm.ViolationHistory;
import com.misalia.relution.model.policies.DeviceAdminConfigurationService;
import com.misalia.relution.model.policies.GcmServiceConfigurationService;
import com.misalia.relution.model.policies.RootDetectionConfigurationService;
import com.misalia.relution.model.policies.SafeModeConfigurationService;
import com.misalia.threading.TaskQueue;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ServiceBundleFactory implements Factory {
    private final Provider contextProvider;
    private final Provider gsonProvider;
    private final Provider sessionHolderProvider;
    /**
     * The request queue provider and the pending request queue provider feed different parameters;
     * the first supplies a Volley RequestQueue and the second a PendingRequestQueue.
     */
    private final Provider requestQueueProvider;
    private final Provider kioskModelProvider;
    private final Provider settingsStoreProvider;
    private final Provider policyFetchTaskFactoryProvider;
    private final Provider pendingRequestQueueProvider;
    private final Provider violationHistoryProvider;
    private final Provider policyCheckerProvider;
    private final Provider rootDetectionServiceProvider;
    private final Provider deviceAdminServiceProvider;
    private final Provider gcmServiceProvider;
    /**
     * Two providers supply values of the same type, TaskQueue. They are told apart only by
     * position: this one fills the first TaskQueue parameter of PolicyManager and the next one
     * fills the second.
     */
    private final Provider taskQueueProvider;
    /**
     * Because both queues have the same type, swapping this provider with taskQueueProvider still
     * compiles and runs, but PolicyManager then receives its two queues reversed.
     */
    private final Provider otherTaskQueueProvider;
    private final Provider networkStatusProvider;
    private final Provider appRestrictionHandlerProvider;
    private final Provider requestFactoryProvider;
    private final Provider appDatabaseProvider;
    /**
     * As with every field here, the raw Provider type means nothing checks the element type at
     * construction. A provider that yields the wrong class fails only when get() casts its value.
     */
    private final Provider safeModeServiceProvider;

    /**
     * Arguments are stored strictly by position. Any reordering here must be mirrored in create,
     * newInstance and get().
     */
    public ServiceBundleFactory(Provider contextProvider, Provider gsonProvider, Provider sessionHolderProvider, Provider requestQueueProvider, Provider kioskModelProvider, Provider settingsStoreProvider, Provider policyFetchTaskFactoryProvider, Provider pendingRequestQueueProvider, Provider violationHistoryProvider, Provider policyCheckerProvider, Provider rootDetectionServiceProvider, Provider deviceAdminServiceProvider, Provider gcmServiceProvider, Provider taskQueueProvider, Provider otherTaskQueueProvider, Provider networkStatusProvider, Provider appRestrictionHandlerProvider, Provider requestFactoryProvider, Provider appDatabaseProvider, Provider safeModeServiceProvider) {
        this.contextProvider = contextProvider;
        this.gsonProvider = gsonProvider;
        this.sessionHolderProvider = sessionHolderProvider;
        this.requestQueueProvider = requestQueueProvider;
        this.kioskModelProvider = kioskModelProvider;
        this.settingsStoreProvider = settingsStoreProvider;
        this.policyFetchTaskFactoryProvider = policyFetchTaskFactoryProvider;
        this.pendingRequestQueueProvider = pendingRequestQueueProvider;
        this.violationHistoryProvider = violationHistoryProvider;
        this.policyCheckerProvider = policyCheckerProvider;
        this.rootDetectionServiceProvider = rootDetectionServiceProvider;
        this.deviceAdminServiceProvider = deviceAdminServiceProvider;
        this.gcmServiceProvider = gcmServiceProvider;
        this.taskQueueProvider = taskQueueProvider;
        this.otherTaskQueueProvider = otherTaskQueueProvider;
        this.networkStatusProvider = networkStatusProvider;
        this.appRestrictionHandlerProvider = appRestrictionHandlerProvider;
        this.requestFactoryProvider = requestFactoryProvider;
        this.appDatabaseProvider = appDatabaseProvider;
        this.safeModeServiceProvider = safeModeServiceProvider;
    }

    /**
     * Static entry point that only forwards the twenty providers to the constructor in the same
     * order. It builds nothing until get() is called.
     */
    public static ServiceBundleFactory create(Provider contextProvider, Provider gsonProvider, Provider sessionHolderProvider, Provider requestQueueProvider, Provider kioskModelProvider, Provider settingsStoreProvider, Provider policyFetchTaskFactoryProvider, Provider pendingRequestQueueProvider, Provider violationHistoryProvider, Provider policyCheckerProvider, Provider rootDetectionServiceProvider, Provider deviceAdminServiceProvider, Provider gcmServiceProvider, Provider taskQueueProvider, Provider otherTaskQueueProvider, Provider networkStatusProvider, Provider appRestrictionHandlerProvider, Provider requestFactoryProvider, Provider appDatabaseProvider, Provider safeModeServiceProvider) {
        return new ServiceBundleFactory(contextProvider, gsonProvider, sessionHolderProvider, requestQueueProvider, kioskModelProvider, settingsStoreProvider, policyFetchTaskFactoryProvider, pendingRequestQueueProvider, violationHistoryProvider, policyCheckerProvider, rootDetectionServiceProvider, deviceAdminServiceProvider, gcmServiceProvider, taskQueueProvider, otherTaskQueueProvider, networkStatusProvider, appRestrictionHandlerProvider, requestFactoryProvider, appDatabaseProvider, safeModeServiceProvider);
    }

    /**
     * Lets a caller that already holds the dependencies construct a PolicyManager directly,
     * without providers. Its parameter list matches the PolicyManager constructor one for one.
     */
    public static PolicyManager newInstance(Context context, Gson gson, SessionHolder sessionHolder, RequestQueue requestQueue, KioskModel kioskModel, SettingsStore settingsStore, PolicyFetchTaskFactory policyFetchTaskFactory, PendingRequestQueue pendingRequestQueue, ViolationHistory violationHistory, PolicyChecker policyChecker, RootDetectionConfigurationService rootDetectionService, DeviceAdminConfigurationService deviceAdminService, GcmServiceConfigurationService gcmService, TaskQueue taskQueue, TaskQueue otherTaskQueue, NetworkStatus networkStatus, AppRestrictionHandler appRestrictionHandler, RequestFactory requestFactory, AppDatabase appDatabase, SafeModeConfigurationService safeModeService) {
        return new PolicyManager(context, gson, sessionHolder, requestQueue, kioskModel, settingsStore, policyFetchTaskFactory, pendingRequestQueue, violationHistory, policyChecker, rootDetectionService, deviceAdminService, gcmService, taskQueue, otherTaskQueue, networkStatus, appRestrictionHandler, requestFactory, appDatabase, safeModeService);
    }

    @Override
    public PolicyManager get() {
        // Calls every provider once per get(), in declaration order, and casts each result. A cast
        // to the wrong type throws ClassCastException here. The two TaskQueue casts cannot catch a
        // swapped pair, because both target the same type.
        return newInstance((Context) contextProvider.get(), (Gson) gsonProvider.get(), (SessionHolder) sessionHolderProvider.get(), (RequestQueue) requestQueueProvider.get(), (KioskModel) kioskModelProvider.get(), (SettingsStore) settingsStoreProvider.get(), (PolicyFetchTaskFactory) policyFetchTaskFactoryProvider.get(), (PendingRequestQueue) pendingRequestQueueProvider.get(), (ViolationHistory) violationHistoryProvider.get(), (PolicyChecker) policyCheckerProvider.get(), (RootDetectionConfigurationService) rootDetectionServiceProvider.get(), (DeviceAdminConfigurationService) deviceAdminServiceProvider.get(), (GcmServiceConfigurationService) gcmServiceProvider.get(), (TaskQueue) taskQueueProvider.get(), (TaskQueue) otherTaskQueueProvider.get(), (NetworkStatus) networkStatusProvider.get(), (AppRestrictionHandler) appRestrictionHandlerProvider.get(), (RequestFactory) requestFactoryProvider.get(), (AppDatabase) appDatabaseProvider.get(), (SafeModeConfigurationService) safeModeServiceProvider.get());
    }
}
