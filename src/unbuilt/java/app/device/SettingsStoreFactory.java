package app.device;

import com.android.volley.RequestQueue;

import app.module.RequestFactory;

/**
 * Each get() builds a new SettingsStore, so stores obtained through separate calls do not share
 * cached settings.
 */
public final class SettingsStoreFactory implements d3.e_2
{
   private final e3.a_2 queueProvider;
   private final e3.a_2 apiProvider;

   public SettingsStoreFactory(e3.a_2 queueProvider, e3.a_2 apiProvider)
   {
      this.queueProvider = queueProvider;
      this.apiProvider = apiProvider;
   }

   @Override
   public SettingsStore get()
   {
      return createStore((RequestQueue)queueProvider.get(), (RequestFactory)apiProvider.get());
   }

   public static SettingsStoreFactory create(e3.a_2 queueProvider, e3.a_2 apiProvider)
   {
      return new SettingsStoreFactory(queueProvider, apiProvider);
   }

   /**
    * Passes its arguments straight to the constructor, in the same order.
    */
   public static SettingsStore createStore(RequestQueue requestQueue, RequestFactory api)
   {
      return new SettingsStore(requestQueue, api);
   }
}
