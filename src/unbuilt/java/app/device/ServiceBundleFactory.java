package app.device;

import android.content.Context;

import app.action.AppRestrictionHandler;
import app.database.AppDatabase;
import app.kiosk.KioskModel;
import app.mdm.DeviceStateProvider;
import app.module.RequestFactory;
import app.session.SessionHolder;
import com.android.volley.f_2;
import com.google.gson.Gson;
import com.misalia.relution.model.entities.mdm.ViolationHistory;
import com.misalia.relution.model.policies.DeviceAdminConfigurationService;
import com.misalia.relution.model.policies.GcmServiceConfigurationService;
import com.misalia.relution.model.policies.RootDetectionConfigurationService;
import com.misalia.relution.model.policies.SafeModeConfigurationService;
import com.misalia.threading.TaskQueue;
import app.inject.e_2;
import e3.a_2;

/**
 * Factory for PolicyManager. Every get() reads all twenty dependencies and builds a new
 * PolicyManager; no instance is kept here.
 */
public final class ServiceBundleFactory implements e_2 {
    private final a_2 contextProvider;
    private final a_2 gsonProvider;
    private final a_2 sessionHolderProvider;
    private final a_2 volleyProvider;
    private final a_2 kioskModelProvider;
    private final a_2 settingsStoreProvider;
    private final a_2 deviceStateProviderProvider;
    private final a_2 pendingRequestQueueProvider;
    private final a_2 violationHistoryProvider;
    private final a_2 policyCheckerProvider;
    private final a_2 rootDetectionServiceProvider;
    private final a_2 deviceAdminServiceProvider;
    private final a_2 gcmServiceProvider;
    private final a_2 taskQueueProvider;
    private final a_2 otherTaskQueueProvider;
    private final a_2 networkStatusProvider;
    private final a_2 appRestrictionHandlerProvider;
    private final a_2 requestFactoryProvider;
    private final a_2 appDatabaseProvider;
    private final a_2 safeModeServiceProvider;

    /**
     * Arguments are stored strictly by position. The parameter names do not say what each one
     * carries. The field it lands in does, and that field name matches the cast applied to it in
     * get(). Any reordering here must be mirrored in create, newInstance and get().
     */
    public ServiceBundleFactory(a_2 context, a_2 gson, a_2 serverUrl, a_2 restrictionState, a_2 statusLabel, a_2 acceptedPolicy, a_2 caches, a_2 actionLog, a_2 logger, a_2 syncTask, a_2 clear, a_2 commandQueue, a_2 gcmService, a_2 policyEvaluator, a_2 contextDebug, a_2 httpClient, a_2 fragmentFactory, a_2 tabMonitor, a_2 scheduler, a_2 optimizer) {
        this.contextProvider = context;
        this.gsonProvider = gson;
        this.sessionHolderProvider = serverUrl;
        this.volleyProvider = restrictionState;
        this.kioskModelProvider = statusLabel;
        this.settingsStoreProvider = acceptedPolicy;
        this.deviceStateProviderProvider = caches;
        this.pendingRequestQueueProvider = actionLog;
        this.violationHistoryProvider = logger;
        this.policyCheckerProvider = syncTask;
        this.rootDetectionServiceProvider = clear;
        this.deviceAdminServiceProvider = commandQueue;
        this.gcmServiceProvider = gcmService;
        // taskQueueProvider and otherTaskQueueProvider both yield a TaskQueue, so swapping them
        // still compiles. Their order alone decides which queue PolicyManager receives in each
        // slot.
        this.taskQueueProvider = policyEvaluator;
        this.otherTaskQueueProvider = contextDebug;
        this.networkStatusProvider = httpClient;
        this.appRestrictionHandlerProvider = fragmentFactory;
        this.requestFactoryProvider = tabMonitor;
        this.appDatabaseProvider = scheduler;
        this.safeModeServiceProvider = optimizer;
    }

    public static ServiceBundleFactory create(a_2 context, a_2 gson, a_2 serverUrl, a_2 restrictionState, a_2 statusLabel, a_2 acceptedPolicy, a_2 caches, a_2 actionLog, a_2 logger, a_2 syncTask, a_2 clear, a_2 commandQueue, a_2 gcmService, a_2 policyEvaluator, a_2 contextDebug, a_2 httpClient, a_2 fragmentFactory, a_2 tabMonitor, a_2 scheduler, a_2 optimizer) {
        return new ServiceBundleFactory(context, gson, serverUrl, restrictionState, statusLabel, acceptedPolicy, caches, actionLog, logger, syncTask, clear, commandQueue, gcmService, policyEvaluator, contextDebug, httpClient, fragmentFactory, tabMonitor, scheduler, optimizer);
    }

    /**
     * The parameter order must match the PolicyManager constructor exactly. Neighbouring
     * parameters can share a type, like the two TaskQueue values, so the compiler will not catch a
     * mix-up.
     */
    public static PolicyManager newInstance(Context context, Gson gson, SessionHolder serverUrl, f_2 restrictionState, KioskModel statusLabel, SettingsStore acceptedPolicy, DeviceStateProvider caches, PendingRequestQueue actionLog, ViolationHistory logger, PolicyChecker syncTask, RootDetectionConfigurationService clear, DeviceAdminConfigurationService commandQueue, GcmServiceConfigurationService gcmService, TaskQueue policyEvaluator, TaskQueue contextDebug, NetworkStatus httpClient, AppRestrictionHandler fragmentFactory, RequestFactory tabMonitor, AppDatabase scheduler, SafeModeConfigurationService optimizer) {
        return new PolicyManager(context, gson, serverUrl, restrictionState, statusLabel, acceptedPolicy, caches, actionLog, logger, syncTask, clear, commandQueue, gcmService, policyEvaluator, contextDebug, httpClient, fragmentFactory, tabMonitor, scheduler, optimizer);
    }

    @Override
    public PolicyManager get() {
        // Each cast must agree with what the corresponding provider yields. A wrong pairing fails
        // only here, at runtime, with ClassCastException.
        return newInstance((Context) contextProvider.get(), (Gson) gsonProvider.get(), (SessionHolder) sessionHolderProvider.get(), (f_2) volleyProvider.get(), (KioskModel) kioskModelProvider.get(), (SettingsStore) settingsStoreProvider.get(), (DeviceStateProvider) deviceStateProviderProvider.get(), (PendingRequestQueue) pendingRequestQueueProvider.get(), (ViolationHistory) violationHistoryProvider.get(), (PolicyChecker) policyCheckerProvider.get(), (RootDetectionConfigurationService) rootDetectionServiceProvider.get(), (DeviceAdminConfigurationService) deviceAdminServiceProvider.get(), (GcmServiceConfigurationService) gcmServiceProvider.get(), (TaskQueue) taskQueueProvider.get(), (TaskQueue) otherTaskQueueProvider.get(), (NetworkStatus) networkStatusProvider.get(), (AppRestrictionHandler) appRestrictionHandlerProvider.get(), (RequestFactory) requestFactoryProvider.get(), (AppDatabase) appDatabaseProvider.get(), (SafeModeConfigurationService) safeModeServiceProvider.get());
    }
}
