/*
 * Creates PolicyFetchTask instances from six injected providers. newTask asks each provider for
 * its current value and casts it to the dependency type. It passes these, with the caller's
 * callback, to createPolicyFetchTask, which calls the PolicyFetchTask constructor. Static create
 * builds the factory from the same six providers.
 */
package app.kiosk;

import app.device.DeviceComplianceService;
import app.device.NetworkStatus;
import app.device.PendingRequestQueue;
import app.module.RequestFactory;
import app.session.SessionHolder;

import com.android.volley.RequestQueue;
import com.misalia.threading.Task3;

import javax.inject.Provider;

public final class PolicyFetchTaskFactory {
  /**
   * The providers are raw types, so the casts in newTask throw ClassCastException if a provider
   * supplies another type.
   */
  private final Provider requestQueueProvider;

  private final Provider sessionProvider;

  private final Provider policyManagerProvider;

  private final Provider taskStatusProvider;

  private final Provider connectivityProvider;

  private final Provider requestFactoryProvider;

  public PolicyFetchTaskFactory(Provider requestQueueProvider, Provider sessionProvider,
      Provider policyManagerProvider, Provider taskStatusProvider,
      Provider connectivityProvider, Provider requestFactoryProvider) {
    this.requestQueueProvider = requestQueueProvider;
    this.sessionProvider = sessionProvider;
    this.policyManagerProvider = policyManagerProvider;
    this.taskStatusProvider = taskStatusProvider;
    this.connectivityProvider = connectivityProvider;
    this.requestFactoryProvider = requestFactoryProvider;
  }

  public static PolicyFetchTaskFactory create(Provider requestQueueProvider,
      Provider sessionProvider, Provider policyManagerProvider,
      Provider taskStatusProvider, Provider connectivityProvider,
      Provider requestFactoryProvider) {
    return new PolicyFetchTaskFactory(requestQueueProvider, sessionProvider, policyManagerProvider, taskStatusProvider, connectivityProvider, requestFactoryProvider);
  }

  public static PolicyFetchTask createPolicyFetchTask(RequestQueue requestQueue,
      SessionHolder session, DeviceComplianceService policyManager,
      PendingRequestQueue taskStatusTracker, NetworkStatus connectivity, RequestFactory policyService,
      Task3.Callback callback) {
    return new PolicyFetchTask(requestQueue, session, policyManager, taskStatusTracker, connectivity, policyService, callback);
  }

  /**
   * Each call builds a new task with fresh provider values. Each task has its own single-count
   * latch and error field, so one instance serves a single fetch.
   */
  public PolicyFetchTask newTask(Task3.Callback callback) {
    return createPolicyFetchTask((RequestQueue) requestQueueProvider.get(), (SessionHolder) sessionProvider.get(), (DeviceComplianceService) policyManagerProvider.get(), (PendingRequestQueue) taskStatusProvider.get(), (NetworkStatus) connectivityProvider.get(), (RequestFactory) requestFactoryProvider.get(), callback);
  }
}
