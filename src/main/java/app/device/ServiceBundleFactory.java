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

/**
 * Factory for PolicyManager. Every get() reads all twenty dependencies and builds a new
 * PolicyManager; no instance is kept here.
 */
public final class ServiceBundleFactory implements Factory {
    private final Provider contextProvider;
    private final Provider gsonProvider;
    private final Provider sessionHolderProvider;
    private final Provider volleyProvider;
    private final Provider kioskModelProvider;
    private final Provider settingsStoreProvider;
    private final Provider deviceStateProviderProvider;
    private final Provider pendingRequestQueueProvider;
    private final Provider violationHistoryProvider;
    private final Provider policyCheckerProvider;
    private final Provider rootDetectionServiceProvider;
    private final Provider deviceAdminServiceProvider;
    private final Provider gcmServiceProvider;
    private final Provider taskQueueProvider;
    private final Provider otherTaskQueueProvider;
    private final Provider networkStatusProvider;
    private final Provider appRestrictionHandlerProvider;
    private final Provider requestFactoryProvider;
    private final Provider appDatabaseProvider;
    private final Provider safeModeServiceProvider;

    /**
     * Arguments are stored strictly by position. The parameter names do not say what each one
     * carries. The field it lands in does, and that field name matches the cast applied to it in
     * get(). Any reordering here must be mirrored in create, newInstance and get().
     */
    public ServiceBundleFactory(Provider context, Provider gson, Provider serverUrl, Provider restrictionState, Provider statusLabel, Provider acceptedPolicy, Provider caches, Provider actionLog, Provider logger, Provider syncTask, Provider clear, Provider commandQueue, Provider gcmService, Provider policyEvaluator, Provider contextDebug, Provider httpClient, Provider fragmentFactory, Provider tabMonitor, Provider scheduler, Provider optimizer) {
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

    public static ServiceBundleFactory create(Provider context, Provider gson, Provider serverUrl, Provider restrictionState, Provider statusLabel, Provider acceptedPolicy, Provider caches, Provider actionLog, Provider logger, Provider syncTask, Provider clear, Provider commandQueue, Provider gcmService, Provider policyEvaluator, Provider contextDebug, Provider httpClient, Provider fragmentFactory, Provider tabMonitor, Provider scheduler, Provider optimizer) {
        return new ServiceBundleFactory(context, gson, serverUrl, restrictionState, statusLabel, acceptedPolicy, caches, actionLog, logger, syncTask, clear, commandQueue, gcmService, policyEvaluator, contextDebug, httpClient, fragmentFactory, tabMonitor, scheduler, optimizer);
    }

    /**
     * The parameter order must match the PolicyManager constructor exactly. Neighbouring
     * parameters can share a type, like the two TaskQueue values, so the compiler will not catch a
     * mix-up.
     */
    public static PolicyManager newInstance(Context context, Gson gson, SessionHolder serverUrl, RequestQueue restrictionState, KioskModel statusLabel, SettingsStore acceptedPolicy, PolicyFetchTaskFactory caches, PendingRequestQueue actionLog, ViolationHistory logger, PolicyChecker syncTask, RootDetectionConfigurationService clear, DeviceAdminConfigurationService commandQueue, GcmServiceConfigurationService gcmService, TaskQueue policyEvaluator, TaskQueue contextDebug, NetworkStatus httpClient, AppRestrictionHandler fragmentFactory, RequestFactory tabMonitor, AppDatabase scheduler, SafeModeConfigurationService optimizer) {
        return new PolicyManager(context, gson, serverUrl, restrictionState, statusLabel, acceptedPolicy, caches, actionLog, logger, syncTask, clear, commandQueue, gcmService, policyEvaluator, contextDebug, httpClient, fragmentFactory, tabMonitor, scheduler, optimizer);
    }

    @Override
    public PolicyManager get() {
        // Each cast must agree with what the corresponding provider yields. A wrong pairing fails
        // only here, at runtime, with ClassCastException.
        return newInstance((Context) contextProvider.get(), (Gson) gsonProvider.get(), (SessionHolder) sessionHolderProvider.get(), (RequestQueue) volleyProvider.get(), (KioskModel) kioskModelProvider.get(), (SettingsStore) settingsStoreProvider.get(), (PolicyFetchTaskFactory) deviceStateProviderProvider.get(), (PendingRequestQueue) pendingRequestQueueProvider.get(), (ViolationHistory) violationHistoryProvider.get(), (PolicyChecker) policyCheckerProvider.get(), (RootDetectionConfigurationService) rootDetectionServiceProvider.get(), (DeviceAdminConfigurationService) deviceAdminServiceProvider.get(), (GcmServiceConfigurationService) gcmServiceProvider.get(), (TaskQueue) taskQueueProvider.get(), (TaskQueue) otherTaskQueueProvider.get(), (NetworkStatus) networkStatusProvider.get(), (AppRestrictionHandler) appRestrictionHandlerProvider.get(), (RequestFactory) requestFactoryProvider.get(), (AppDatabase) appDatabaseProvider.get(), (SafeModeConfigurationService) safeModeServiceProvider.get());
    }
}
