/*
 * Builds ViolationListSender tasks whose dependencies come from injection providers. An instance
 * keeps six untyped Providers. buildListSender reads one value from each provider and casts it to
 * the type the sender needs. The static createListSender does the same construction from values
 * passed in directly. Only the violations and the callback vary per call.
 */
package app.kiosk;

import database.AppDatabase;
import app.device.DeviceManager;
import app.device.NetworkStatus;
import app.device.PendingRequestQueue;
import app.module.RequestFactory;

import com.android.volley.RequestQueue;
import com.misalia.threading.Task3;

import javax.inject.Provider;

import java.util.List;

public final class ViolationSenderFactory {
    /**
     * The providers are untyped; buildListSender casts each result, so a provider yielding a
     * different type throws ClassCastException when a sender is built.
     */
    private final Provider apiProvider;
    private final Provider connectivityProvider;
    private final Provider databaseProvider;
    private final Provider policyProvider;
    private final Provider queueProvider;
    private final Provider statusProvider;

    /**
     * The parameter order differs from the field order; create forwards its arguments in this
     * constructor's order.
     */
    public ViolationSenderFactory(Provider queueProvider, Provider policyProvider,
                                  Provider statusProvider, Provider databaseProvider,
                                  Provider connectivityProvider, Provider apiProvider) {
        this.queueProvider = queueProvider;
        this.policyProvider = policyProvider;
        this.statusProvider = statusProvider;
        this.databaseProvider = databaseProvider;
        this.connectivityProvider = connectivityProvider;
        this.apiProvider = apiProvider;
    }

    /**
     * Static factory equivalent to calling the constructor with the same arguments.
     */
    public static ViolationSenderFactory create(Provider queueProvider, Provider policyProvider,
                                                Provider statusProvider, Provider databaseProvider,
                                                Provider connectivityProvider, Provider apiProvider) {
        return new ViolationSenderFactory(
                queueProvider, policyProvider, statusProvider,
                databaseProvider, connectivityProvider, apiProvider);
    }

    /**
     * Passes its arguments straight through to the ViolationListSender constructor in the same
     * order.
     */
    public static ViolationListSender createListSender(RequestQueue requestQueue,
                                                       DeviceManager retryChecker,
                                                       PendingRequestQueue taskStatus,
                                                       AppDatabase database,
                                                       NetworkStatus connectivity,
                                                       RequestFactory api,
                                                       List violations, Task3.Callback callback) {
        return new ViolationListSender(
                requestQueue, retryChecker, taskStatus, database,
                connectivity, api, violations, callback);
    }

    /**
     * Every provider is asked again on each call, so whether senders share instances depends on
     * how each provider is scoped. policyProvider supplies the DeviceManager used for retry
     * checks.
     */
    public ViolationListSender buildListSender(List violations, Task3.Callback callback) {
        return createListSender(
                (RequestQueue) queueProvider.get(),
                (DeviceManager) policyProvider.get(),
                (PendingRequestQueue) statusProvider.get(),
                (AppDatabase) databaseProvider.get(),
                (NetworkStatus) connectivityProvider.get(),
                (RequestFactory) apiProvider.get(), violations, callback);
    }
}
