package app.device;

import com.android.volley.RequestQueue;
import com.misalia.threading.TaskQueue;

import app.cache.TermStore;
import app.module.RequestFactory;
import app.session.AppState;
import app.session.SessionHolder;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Each get() builds a new StoreAppManager from the nine providers.
 */
public final class CategoryLoaderFactory implements Factory
{
   private final Provider queueProvider;
   private final Provider storeProvider;
   private final Provider clientProvider;
   private final Provider categoriesProvider;
   private final Provider cacheProvider;
   private final Provider offlineProvider;
   private final Provider executorProvider;
   private final Provider sessionProvider;
   private final Provider apiProvider;

   public CategoryLoaderFactory(Provider queueProvider, Provider storeProvider, Provider clientProvider, Provider categoriesProvider, Provider cacheProvider, Provider offlineProvider, Provider executorProvider, Provider sessionProvider, Provider apiProvider)
   {
      this.queueProvider = queueProvider;
      this.storeProvider = storeProvider;
      this.clientProvider = clientProvider;
      this.categoriesProvider = categoriesProvider;
      this.cacheProvider = cacheProvider;
      this.offlineProvider = offlineProvider;
      this.executorProvider = executorProvider;
      this.sessionProvider = sessionProvider;
      this.apiProvider = apiProvider;
   }

   @Override
   public StoreAppManager get()
   {
      // Each provider is cast by its position, not by its name. For example, storeProvider must
      // supply a SessionHolder, clientProvider an AppState, cacheProvider a TermStore,
      // offlineProvider a PendingRequestQueue, executorProvider a TaskQueue and sessionProvider a
      // NetworkStatus. Supplying another type throws ClassCastException on get().
      return newInstance((RequestQueue)queueProvider.get(), (SessionHolder)storeProvider.get(), (AppState)clientProvider.get(), (CategoriesLoader)categoriesProvider.get(), (TermStore)cacheProvider.get(), (PendingRequestQueue)offlineProvider.get(), (TaskQueue)executorProvider.get(), (NetworkStatus)sessionProvider.get(), (RequestFactory)apiProvider.get());
   }

   public static CategoryLoaderFactory create(Provider queueProvider, Provider storeProvider, Provider clientProvider, Provider categoriesProvider, Provider cacheProvider, Provider offlineProvider, Provider executorProvider, Provider sessionProvider, Provider apiProvider)
   {
      return new CategoryLoaderFactory(queueProvider, storeProvider, clientProvider, categoriesProvider, cacheProvider, offlineProvider, executorProvider, sessionProvider, apiProvider);
   }

   /**
    * Arguments are forwarded to StoreAppManager in the same order, so reordering either list
    * breaks the wiring.
    */
   public static StoreAppManager newInstance(RequestQueue requestQueue, SessionHolder accountStore, AppState appState, CategoriesLoader categoriesLoader, TermStore fileCache, PendingRequestQueue offlineCache, TaskQueue taskQueue, NetworkStatus connectivity, RequestFactory api)
   {
      return new StoreAppManager(requestQueue, accountStore, appState, categoriesLoader, fileCache, offlineCache, taskQueue, connectivity, api);
   }
}
