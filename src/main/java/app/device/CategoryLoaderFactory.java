/*
 * Dagger factory that builds a StoreAppManager from nine providers, one per constructor argument.
 * get resolves every provider on each call and passes the results in a fixed order to newInstance.
 * Each call therefore constructs a new StoreAppManager, even when the providers hand out shared
 * objects. create wraps the providers without resolving any, and newInstance builds the manager
 * from ready objects.
 */
package app.device;

import com.android.volley.RequestQueue;
import com.misalia.threading.TaskQueue;

import app.cache.TermStore;
import app.module.RequestFactory;
import app.session.AppState;
import app.session.SessionHolder;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class CategoryLoaderFactory implements Factory
{
   /**
    * Raw Provider types: the element type of each is fixed only by its cast in get.
    */
   private final Provider requestQueueProvider;
   private final Provider sessionHolderProvider;
   private final Provider appStateProvider;
   private final Provider categoriesLoaderProvider;
   private final Provider termStoreProvider;
   private final Provider pendingRequestQueueProvider;
   private final Provider taskQueueProvider;
   private final Provider networkStatusProvider;
   private final Provider requestFactoryProvider;

   /**
    * The providers are stored, not called, so no dependency is created until get runs.
    */
   public CategoryLoaderFactory(Provider requestQueueProvider, Provider sessionHolderProvider, Provider appStateProvider, Provider categoriesLoaderProvider, Provider termStoreProvider, Provider pendingRequestQueueProvider, Provider taskQueueProvider, Provider networkStatusProvider, Provider requestFactoryProvider)
   {
      this.requestQueueProvider = requestQueueProvider;
      this.sessionHolderProvider = sessionHolderProvider;
      this.appStateProvider = appStateProvider;
      this.categoriesLoaderProvider = categoriesLoaderProvider;
      this.termStoreProvider = termStoreProvider;
      this.pendingRequestQueueProvider = pendingRequestQueueProvider;
      this.taskQueueProvider = taskQueueProvider;
      this.networkStatusProvider = networkStatusProvider;
      this.requestFactoryProvider = requestFactoryProvider;
   }

   @Override
   public StoreAppManager get()
   {
      // A provider that supplies another type than its cast throws ClassCastException here.
      return newInstance((RequestQueue)requestQueueProvider.get(), (SessionHolder)sessionHolderProvider.get(), (AppState)appStateProvider.get(), (CategoriesLoader)categoriesLoaderProvider.get(), (TermStore)termStoreProvider.get(), (PendingRequestQueue)pendingRequestQueueProvider.get(), (TaskQueue)taskQueueProvider.get(), (NetworkStatus)networkStatusProvider.get(), (RequestFactory)requestFactoryProvider.get());
   }

   public static CategoryLoaderFactory create(Provider requestQueueProvider, Provider sessionHolderProvider, Provider appStateProvider, Provider categoriesLoaderProvider, Provider termStoreProvider, Provider pendingRequestQueueProvider, Provider taskQueueProvider, Provider networkStatusProvider, Provider requestFactoryProvider)
   {
      return new CategoryLoaderFactory(requestQueueProvider, sessionHolderProvider, appStateProvider, categoriesLoaderProvider, termStoreProvider, pendingRequestQueueProvider, taskQueueProvider, networkStatusProvider, requestFactoryProvider);
   }

   /**
    * Arguments are passed unchanged and in the same order to the StoreAppManager constructor,
    * without checks, so a null reaches it as is.
    */
   public static StoreAppManager newInstance(RequestQueue requestQueue, SessionHolder sessionHolder, AppState appState, CategoriesLoader categoriesLoader, TermStore termStore, PendingRequestQueue pendingRequestQueue, TaskQueue taskQueue, NetworkStatus networkStatus, RequestFactory requestFactory)
   {
      return new StoreAppManager(requestQueue, sessionHolder, appState, categoriesLoader, termStore, pendingRequestQueue, taskQueue, networkStatus, requestFactory);
   }
}
