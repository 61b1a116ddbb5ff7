/*
 * Dagger factory for SettingsStore. get resolves the request queue and request factory providers
 * and builds a new store on each call, so each call yields a separate store with its own in-memory
 * copies.
 */
package app.device;

import com.android.volley.RequestQueue;

import app.module.RequestFactory;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class SettingsStoreFactory implements Factory
{
   private final Provider queueProvider;
   private final Provider apiProvider;

   public SettingsStoreFactory(Provider queueProvider, Provider apiProvider)
   {
      this.queueProvider = queueProvider;
      this.apiProvider = apiProvider;
   }

   @Override
   public SettingsStore get()
   {
      return createStore((RequestQueue)queueProvider.get(), (RequestFactory)apiProvider.get());
   }

   public static SettingsStoreFactory create(Provider queueProvider, Provider apiProvider)
   {
      return new SettingsStoreFactory(queueProvider, apiProvider);
   }

   /**
    * Builds a store from ready objects, without going through providers.
    */
   public static SettingsStore createStore(RequestQueue requestQueue, RequestFactory api)
   {
      return new SettingsStore(requestQueue, api);
   }
}
