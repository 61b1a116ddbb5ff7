/*
 * Dependency-injection factory that builds a PendingRequestQueue from an AppDatabase and a
 * PendingRequestStore. get asks both providers on every call and returns a new queue each time.
 * newInstance takes ready objects and skips the providers, and create only stores the providers.
 */
package app.device;

import database.AppDatabase;
import dagger.internal.Factory;
import javax.inject.Provider;
import app.requests.PendingRequestStore;

public final class PendingRequestQueueFactory implements Factory<PendingRequestQueue> {
  private final Provider<AppDatabase> taskRunnerProvider;

  private final Provider<PendingRequestStore> requestStoreProvider;

  public PendingRequestQueueFactory(Provider<AppDatabase> taskRunnerProvider,
      Provider<PendingRequestStore> requestStoreProvider) {
    this.taskRunnerProvider = taskRunnerProvider;
    this.requestStoreProvider = requestStoreProvider;
  }

  public static PendingRequestQueueFactory create(Provider<AppDatabase> taskRunnerProvider,
      Provider<PendingRequestStore> requestStoreProvider) {
    return new PendingRequestQueueFactory(taskRunnerProvider, requestStoreProvider);
  }

  public static PendingRequestQueue newInstance(AppDatabase taskRunner,
      PendingRequestStore requestStore) {
    return new PendingRequestQueue(taskRunner, requestStore);
  }

  @Override
  public PendingRequestQueue get() {
    return newInstance(taskRunnerProvider.get(), requestStoreProvider.get());
  }
}
