/*
 * Loads the store's category list and reports it to listeners through the ListenerDispatcher
 * cycle: start calls loadData, and each path ends in finish, which marks the load done or failed
 * and notifies listeners. Online, it first fetches the category settings from SettingsStore. If
 * categories are disabled, the load succeeds with only the default list; otherwise a categories
 * request is queued, and its response is saved to a file and turned into the list. Offline, the
 * load is queued for later and the saved file is read instead. A handled response always gains an
 * uncategorized entry and is sorted by name.
 */
package app.device;

import com.android.volley.NetworkError;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.misalia.relution.model.entities.Settings;
import com.misalia.relution.model.entities.app.CategoryModel;
import com.misalia.relution.model.security.DeviceCredentials;
import com.misalia.relution.net.responses.CategoriesResponse;

import app.action.ValueCallback;
import app.cache.TermStore;
import app.cache.TermStoreDefaults;
import app.module.RequestFactory;
import app.request.RelutionRequest;
import app.session.SessionHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import timber.log.Timber;

public class CategoriesLoader extends ListenerDispatcher implements RelutionRequest.ResponseListener, TermStore.Listener
{
   private final RequestQueue queue;
   private final SessionHolder accountStore;
   private final SettingsStore settingsStore;
   private final PendingRequestQueue offlineCache;
   private final TermStore fileCache;
   private final NetworkStatus connectivity;
   private final RequestFactory api;
   /**
    * Null until a response is handled, and again after stop or clearCache; getCategories then
    * substitutes a one-entry list.
    */
   private List categories;
   /**
    * Held while the settings load, which keeps only a weak reference to it.
    */
   private SettingsListener settingsListener;

   public CategoriesLoader(RequestQueue queue, SessionHolder accountStore, SettingsStore settingsStore, PendingRequestQueue offlineCache, TermStore fileCache, NetworkStatus connectivity, RequestFactory api)
   {
      this.queue = queue;
      this.accountStore = accountStore;
      this.settingsStore = settingsStore;
      this.offlineCache = offlineCache;
      this.fileCache = fileCache;
      this.connectivity = connectivity;
      this.api = api;
   }

   private void loadIfEnabled(Settings.Categories settings)
   {
      if (!settings.isEnabled())
      {
         // Disabled categories count as a successful load; listeners then receive the one-entry
         // default from getCategories.
         this.finish(null);
      }
      else
      {
         RelutionRequest categoriesRequest = this.api.categoriesRequest(this);
         // The response arrives in onResponse or onErrorResponse, and both end the load.
         this.queue.add(categoriesRequest);
      }
   }

   // Overrides
   @Override
   protected void deliverError(Object listener, Throwable error)
   {
      // These casts assume every listener added to this dispatcher is a CategoriesListener; any
      // other type throws ClassCastException here.
      this.handleError(((CategoriesListener)listener), error);
   }

   @Override
   protected void deliverSuccess(Object listener)
   {
      this.deliverCategories(((CategoriesListener)listener));
   }

   @Override
   protected void deliverProgress(Object listener)
   {
      this.onProgress(((CategoriesListener)listener));
   }

   @Override
   protected void loadData()
   {
      DeviceCredentials credentials = this.accountStore.getCredentials();
      // A session needs either a token or a certificate. With neither, listeners get the error at
      // once and nothing is requested.
      if(!credentials.hasToken() && !credentials.hasCertificate()) {
         // Can't load categories if not authenticated
         finish(new IllegalAccessException("Unauthenticated"));
         return;
      }

      if (!this.connectivity.isNetworkConnected())
      {
         Timber.i("Device is offline, cannot load categories.");
         // The load is queued to run again once online, while the last saved response is read back
         // now and handled through onLoaded.
         this.offlineCache.enqueue("LOAD_STORE_CATEGORIES");
         this.fileCache.load("categories.json", CategoriesResponse.class, this);
         return;
      }

      CategoriesLoader.SettingsListener listener = settingsListener = new CategoriesLoader.SettingsListener();

      // If the settings are already held in memory, the callback can run synchronously inside this
      // call.
      this.settingsStore.fetchCategories(credentials, listener);
   }

   // Callbacks
   @Override
   public void onErrorResponse(VolleyError error)
   {
      // A network failure ends the load with that error; the field keeps any categories from an
      // earlier load.
      this.finish(error);
   }

   @Override
   public void onResponse(Object response)
   {
      this.storeAndHandle((CategoriesResponse)response);
   }

   protected void deliverCategories(CategoriesListener listener)
   {
      listener.onCategories(this.getCategories());
   }

   protected void handleError(CategoriesListener listener, Throwable error)
   {
      listener.onError(error);
   }

   /**
    * Empty hook, called for each listener when a load starts; subclasses may override it to show
    * progress.
    */
   protected void onProgress(CategoriesListener listener)
   {
   }

   public List getCategories()
   {
      if (this.categories == null)
      {
         // Collections.singletonList is immutable, so callers cannot add to this default.
         this.categories = Collections.singletonList(CategoryModel.getUncategorizedCategory(this.accountStore.getCredentials().getLocale()));
      }

      return this.categories;
   }

   public void clearCache()
   {
      // Deletes the saved response so a later offline load has nothing to read, then resets like
      // stop; super.stop only clears the loaded flag.
      this.fileCache.remove("categories.json");

      this.categories = null;
      super.stop();
   }

   @Override
   public void stop()
   {
      this.categories = null;
      super.stop();
   }

   public void storeAndHandle(CategoriesResponse response)
   {
      // Saved before handling, so a later offline load can reuse this response.
      this.fileCache.save("categories.json", response);
      this.handleResponse(response);
   }

   public void handleResponse(CategoriesResponse response)
   {
      if (response != null)
      {
         // Unknown amount of categories atm (unused/used?)
         // So for the capacity we assume that all are used + uncategorized category is always added.
         int capacity = response.getResults().size() + 1;
         // For example, three results give capacity 4: the three categories plus the uncategorized
         // one, after which sorting moves that entry to its place by name.
         this.categories = new ArrayList<>(capacity);

         List<CategoryModel> categoriesList = response.getResults();
         for (CategoryModel category: categoriesList)
         {
            // Each category, and the default added below, gets the locale of the current
            // credentials.
            category.setLocale(this.accountStore.getCredentials().getLocale());
         }

         this.categories.addAll(categoriesList);
         this.categories.add(CategoryModel.getUncategorizedCategory(this.accountStore.getCredentials().getLocale()));

         Collections.sort(this.categories, new CategoryModel.SortByName());

         this.finish(null);
      }
      else
      {
         // A null response is reported to listeners as a NetworkError.
         this.finish(new NetworkError());
      }
   }

   // Listener
   @Override
   public void onLoaded(Object result)
   {
      this.handleResponse((CategoriesResponse)result);
   }

   @Override
   public Object parse(Object result)
   {
      return TermStoreDefaults.parse(this, result);
   }

   // Helper
   static void dispatchCategories(CategoriesLoader category, Settings.Categories categories)
   {
      // Entry point from SettingsListener once the category settings are known.
      category.loadIfEnabled(categories);
   }

   // Interface
   public interface CategoriesListener
   {
      void onCategories(List categories);

      void onError(Throwable error);
   }

   // Callbacks
   private class SettingsListener implements ValueCallback
   {
      public void setResponse(Settings.Categories categories)
      {
         CategoriesLoader.dispatchCategories(CategoriesLoader.this, categories);
      }

      @Override
      public void onValue(Object value)
      {
         // The value is either the fetched settings or, after a failed settings request, the
         // stored or empty default, so a settings error never reaches listeners.
         this.setResponse(((Settings.Categories)value));
      }
   }
}
