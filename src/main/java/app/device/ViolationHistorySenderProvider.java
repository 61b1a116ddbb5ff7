/*
 * Supplies ViolationHistorySender objects for dependency injection through Dagger's Factory
 * contract. Eight raw Providers are stored. Each get() reads them once in declaration order, casts
 * the values, and passes them through createSender to the ViolationHistorySender constructor,
 * which takes the same eight values in the same order, so each call yields a new sender.
 */
package app.device;

import dagger.internal.Factory;
import app.module.RequestFactory;

import com.misalia.relution.model.entities.mdm.ViolationHistory;
import com.misalia.threading.TaskQueue;

import javax.inject.Provider;

import app.session.SessionHolder;

public final class ViolationHistorySenderProvider implements Factory {
    private final Provider deviceManagerProvider;

    private final Provider requestQueueProvider;

    private final Provider taskQueueProvider;

    /**
     * The queue supplied here becomes the sender's sessionChecker, into which
     * sendViolationHistoryAsync enqueues the VIOLATION_HISTORY_SENDER key when the device is
     * offline.
     */
    private final Provider pendingRequestQueueProvider;

    private final Provider violationHistoryProvider;

    /**
     * Cast to SessionHolder; the sender asks its current session whether the device is enrolled
     * before doing anything else.
     */
    private final Provider sessionHolderProvider;

    private final Provider networkStatusProvider;

    private final Provider requestFactoryProvider;

    public ViolationHistorySenderProvider(Provider deviceManagerProvider, Provider requestQueueProvider, Provider taskQueueProvider, Provider pendingRequestQueueProvider, Provider violationHistoryProvider, Provider sessionHolderProvider, Provider networkStatusProvider, Provider requestFactoryProvider) {
        this.deviceManagerProvider = deviceManagerProvider;
        this.requestQueueProvider = requestQueueProvider;
        this.taskQueueProvider = taskQueueProvider;
        this.pendingRequestQueueProvider = pendingRequestQueueProvider;
        this.violationHistoryProvider = violationHistoryProvider;
        this.sessionHolderProvider = sessionHolderProvider;
        this.networkStatusProvider = networkStatusProvider;
        this.requestFactoryProvider = requestFactoryProvider;
    }

    public static ViolationHistorySenderProvider create(Provider deviceManagerProvider, Provider requestQueueProvider, Provider taskQueueProvider, Provider pendingRequestQueueProvider, Provider violationHistoryProvider, Provider sessionHolderProvider, Provider networkStatusProvider, Provider requestFactoryProvider) {
        return new ViolationHistorySenderProvider(deviceManagerProvider, requestQueueProvider, taskQueueProvider, pendingRequestQueueProvider, violationHistoryProvider, sessionHolderProvider, networkStatusProvider, requestFactoryProvider);
    }

    /**
     * The parameter named RequestFactory shares its name with its type; in the constructor call
     * that identifier resolves to the parameter, which becomes the sender's last argument.
     */
    public static ViolationHistorySender createSender(DeviceManager deviceManager, com.android.volley.RequestQueue requestQueue, TaskQueue taskQueue, PendingRequestQueue sessionChecker, ViolationHistory viol9nHistory, SessionHolder mainSession, NetworkStatus network, RequestFactory RequestFactory) {
        return new ViolationHistorySender(deviceManager, requestQueue, taskQueue, sessionChecker, viol9nHistory, mainSession, network, RequestFactory);
    }

    @Override // javax.inject.Provider
    public ViolationHistorySender get() {
        // Queries every provider anew on each call, so the sender gets whatever instances the
        // providers' scoping returns.
        return createSender((DeviceManager) this.deviceManagerProvider.get(), (com.android.volley.RequestQueue) this.requestQueueProvider.get(), (TaskQueue) this.taskQueueProvider.get(), (PendingRequestQueue) this.pendingRequestQueueProvider.get(), (ViolationHistory) this.violationHistoryProvider.get(), (SessionHolder) this.sessionHolderProvider.get(), (NetworkStatus) this.networkStatusProvider.get(), (RequestFactory) this.requestFactoryProvider.get());
    }
}
