/*
 * Keeps four server settings sections (categories, customizing, device ownership and MDM) as JSON
 * in the shared preferences, with in-memory copies for all but device ownership. Getters read
 * lazily from the preferences and fall back to each type's empty value. Fetch methods answer from
 * memory when a copy is held; otherwise they send a request whose ResponseCallback subclass saves
 * the first result and passes it on. A failed request falls back to the stored or empty value, so
 * callers get a value rather than an error. applyResponse writes all four sections at once and
 * drops the copies so they are read again.
 */
package app.device;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.Settings;
import com.misalia.relution.model.security.DeviceCredentials;
import com.misalia.relution.net.responses.BaseResponseOfT;
import com.misalia.relution.net.responses.SettingsResponse;

import app.action.ValueCallback;
import app.module.RequestFactory;
import app.request.RelutionRequest;
import app.util.ListenerRef;

public class SettingsStore
{
   private final RequestQueue requestQueue;
   private final RequestFactory api;
   /**
    * Volatile because the fetch methods read these fields without the lock; null means not yet
    * read, or cleared.
    */
   private volatile Settings.Mdm mdm;
   private volatile Settings.Categories categories;
   private volatile Settings.Customizing customizing;
   private volatile Settings.DeviceOwnership deviceOwnership;

   public SettingsStore(RequestQueue requestQueue, RequestFactory api)
   {
      this.requestQueue = requestQueue;
      this.api = api;
   }

   /**
    * Reads the preferences on every call, since device ownership has no in-memory copy.
    */
   private synchronized Settings.DeviceOwnership loadDeviceOwnership()
   {
      return (Settings.DeviceOwnership)this.readSetting(
            Relution.getPreferences(),
            "com.misalia.relution.managers.SettingsManager.mDeviceOwnership",
            Settings.DeviceOwnership.empty(),
            Settings.DeviceOwnership.class
      );
   }

   private Object readSetting(SharedPreferences prefs, String name, Object defaultValue, Class modelClass)
   {
      Gson gson = Relution.getComponent().getGson();

      String json = prefs.getString(name, null);
      // A missing or empty entry gives the caller's default. Gson turns the text null into a null
      // result, so a section saved as null reads back as null, not as the default.
      if (TextUtils.isEmpty(json))
      {
         return defaultValue;
      }

      // Gson parse errors are not caught here and reach the getter's caller.
      return gson.fromJson(json, modelClass);
   }

   private synchronized void saveCategories(Settings.Categories value)
   {
      SharedPreferences.Editor editor = Relution.editPreferences();

      this.putJson(editor, "com.misalia.relution.managers.SettingsManager.mCategories", value);

      // The field is set before apply. apply updates the in-memory preferences at once and writes
      // to disk later, so reads right after a save see the new value either way.
      this.categories = value;
      editor.apply();
   }

   private synchronized void saveCustomizing(Settings.Customizing value)
   {
      SharedPreferences.Editor editor = Relution.editPreferences();

      this.putJson(editor, "com.misalia.relution.managers.SettingsManager.mCustomizing", value);

      this.customizing = value;
      editor.apply();
   }

   private synchronized void saveDeviceOwnership(Settings.DeviceOwnership value)
   {
      SharedPreferences.Editor editor = Relution.editPreferences();

      this.putJson(editor, "com.misalia.relution.managers.SettingsManager.mDeviceOwnership", value);

      // deviceOwnership is not cached in-memory, so we don't store it
      editor.apply();
   }

   private synchronized void saveMdm(Settings.Mdm value)
   {
      SharedPreferences.Editor editor = Relution.editPreferences();

      this.putJson(editor, "com.misalia.relution.managers.SettingsManager.mMdm", value);

      this.mdm = value;
      editor.apply();
   }

   private void putJson(SharedPreferences.Editor editor, String key, Object model)
   {
      editor.putString(key, Relution.getComponent().getGson().toJson(model));
   }

   /**
    * Only the in-memory copies are dropped; the preferences keep their values, so the next getter
    * reads them back.
    */
   public synchronized void clear()
   {
      this.categories = null;
      this.customizing = null;
      this.deviceOwnership = null;
      this.mdm = null;
   }

   synchronized Settings.Categories getCategories()
   {
      if (this.categories == null)
      {
         // Once read, even the empty default is kept, so later calls skip the preferences until
         // clear.
         this.categories = (Settings.Categories)this.readSetting(
               Relution.getPreferences(),
               "com.misalia.relution.managers.SettingsManager.mCategories",
               Settings.Categories.empty(),
               Settings.Categories.class
         );
      }

      return this.categories;
   }

   public synchronized Settings.Customizing getCustomizing()
   {
      if (this.customizing == null)
      {
         this.customizing = (Settings.Customizing)this.readSetting(
               Relution.getPreferences(),
               "com.misalia.relution.managers.SettingsManager.mCustomizing",
               Settings.Customizing.empty(),
               Settings.Customizing.class
         );
      }

      return this.customizing;
   }

   public synchronized Settings.Mdm getMdm()
   {
      if (this.mdm == null)
      {
         this.mdm = (Settings.Mdm)this.readSetting(
               Relution.getPreferences(),
               "com.misalia.relution.managers.SettingsManager.mMdm",
               Settings.Mdm.empty(),
               Settings.Mdm.class
         );
      }

      return this.mdm;
   }

   void fetchCategories(DeviceCredentials credentials, ValueCallback callback)
   {
      // Checks the field directly, so after start-up or clear the first call goes to the server. A
      // held copy is returned synchronously within this call.
      if (this.categories != null)
      {
         callback.onValue(this.getCategories());
      }
      else
      {
         ResponseCallback listener = new CategoriesCallback(this, callback);

         RelutionRequest req = this.api.categorySettingsRequest(credentials, listener);
         this.requestQueue.add(req);
      }
   }

   /**
    * Same pattern as fetchCategories, for the customizing section.
    */
   public void fetchCustomizing(DeviceCredentials credentials, ValueCallback callback)
   {
      if (this.customizing != null)
      {
         callback.onValue(this.getCustomizing());
      }
      else
      {
         ResponseCallback listener = new CustomizingCallback(this, callback);

         RelutionRequest req = this.api.customizingSettingsRequest(credentials, listener);
         this.requestQueue.add(req);
      }
   }

   public void fetchDeviceOwnership(DeviceCredentials credentials, ValueCallback callback)
   {
      if (this.deviceOwnership != null)
      {
         callback.onValue(this.loadDeviceOwnership());
      }
      else
      {
         ResponseCallback listener = new DeviceOwnershipCallback(this, callback);

         RelutionRequest req = this.api.deviceOwnershipSettingsRequest(credentials, listener);
         this.requestQueue.add(req);
      }
   }

   public void fetchMdm(DeviceCredentials credentials, ValueCallback callback)
   {
      if (this.mdm != null)
      {
         callback.onValue(this.getMdm());
      }
      else
      {
         ResponseCallback listener = new MdmCallback(this, callback);

         RelutionRequest req = this.api.mdmSettingsRequest(credentials, listener);
         this.requestQueue.add(req);
      }
   }

   public synchronized void applyResponse(SettingsResponse response)
   {
      if (response.getResults().size() == 0)
         return;
      // When no results returned we skip parsing and storing the data
      Settings settings = response.getFirstResult();

      // All four sections go into one editor and a single apply, so they are stored together; only
      // the first result is used.
      SharedPreferences.Editor editor = Relution.editPreferences();

      this.putJson(editor, "com.misalia.relution.managers.SettingsManager.mCategories", settings.getCategories());
      this.putJson(editor, "com.misalia.relution.managers.SettingsManager.mCustomizing", settings.getCustomizing());
      this.putJson(editor, "com.misalia.relution.managers.SettingsManager.mDeviceOwnership", settings.getDeviceOwnership());
      this.putJson(editor, "com.misalia.relution.managers.SettingsManager.mMdm", settings.getMdm());

      editor.apply();

      // Clearing after the write makes each getter read its section again from the preferences,
      // instead of returning the copy held from before this response.
      this.clear();
   }

   /**
    * Links one request to one caller and one section of the store. Subclasses supply how that
    * section is saved and read, so the success and error handling lives here once.
    */
   private abstract static class ResponseCallback implements RelutionRequest.ResponseListener
   {
      private final SettingsStore store;
      /**
       * The caller is held only through this reference; when get returns null, a result is still
       * saved but not delivered.
       */
      private final ListenerRef listenerRef;

      ResponseCallback(SettingsStore store, ValueCallback callback)
      {
         this.store = store;
         this.listenerRef = new ListenerRef(callback);
      }

      public void handleResult(BaseResponseOfT response)
      {
         Object result = response.getFirstResult();
         // The result is saved before the caller is told, so the caller and the getters see the
         // same value.
         this.saveToStore(this.store, result);

         ValueCallback callback = (ValueCallback)this.listenerRef.get();
         if (callback != null)
         {
            callback.onValue(result);
         }
      }

      @Override
      public void onErrorResponse(VolleyError error)
      {
         ValueCallback callback = (ValueCallback)this.listenerRef.get();
         if (callback != null)
         {
            // On error the caller gets the stored section, or the empty default when none was
            // saved, instead of the error.
            callback.onValue(this.getFromStore(this.store));
         }
      }

      @Override
      public void onResponse(Object response)
      {
         // The cast assumes the request factory delivers a BaseResponseOfT to this listener.
         this.handleResult((BaseResponseOfT)response);
      }

      abstract void saveToStore(SettingsStore store, Object model);
      abstract Object getFromStore(SettingsStore store);
   }

   /**
    * Ties the categories section to saveCategories and to the lazily cached getCategories.
    */
   private static class CategoriesCallback extends ResponseCallback
   {
      CategoriesCallback(SettingsStore store, ValueCallback callback)
      {
         super(store, callback);
      }

      @Override
      void saveToStore(SettingsStore store, Object model)
      {
         this.storeCategories(store, (Settings.Categories)model);
      }

      @Override
      Settings.Categories getFromStore(SettingsStore store)
      {
         return store.getCategories();
      }

      void storeCategories(SettingsStore store, Settings.Categories categories) { store.saveCategories(categories); }
   }

   /**
    * Ties the customizing section to saveCustomizing and getCustomizing.
    */
   private static class CustomizingCallback extends ResponseCallback
   {
      CustomizingCallback(SettingsStore store, ValueCallback callback)
      {
         super(store, callback);
      }

      @Override
      void saveToStore(SettingsStore store, Object model)
      {
         this.storeCustomizing(store, (Settings.Customizing)model);
      }

      @Override
      Settings.Customizing getFromStore(SettingsStore store)
      {
         return store.getCustomizing();
      }

      void storeCustomizing(SettingsStore store, Settings.Customizing customizing) { store.saveCustomizing(customizing); }
   }

   /**
    * Ties the MDM section to saveMdm and getMdm.
    */
   private static class MdmCallback extends ResponseCallback
   {
      MdmCallback(SettingsStore store, ValueCallback callback)
      {
         super(store, callback);
      }

      @Override
      void saveToStore(SettingsStore store, Object model)
      {
         this.storeMdm(store, (Settings.Mdm)model);
      }

      @Override
      Settings.Mdm getFromStore(SettingsStore store)
      {
         return store.getMdm();
      }

      void storeMdm(SettingsStore store, Settings.Mdm mdm) { store.saveMdm(mdm); }
   }

   /**
    * Its fallback goes through loadDeviceOwnership, which reads the preferences each time.
    */
   private static class DeviceOwnershipCallback extends ResponseCallback
   {
      DeviceOwnershipCallback(SettingsStore store, ValueCallback callback)
      {
         super(store, callback);
      }

      @Override
      void saveToStore(SettingsStore store, Object model)
      {
         this.storeDeviceOwnership(store, (Settings.DeviceOwnership)model);
      }

      @Override
      Settings.DeviceOwnership getFromStore(SettingsStore store)
      {
         return store.loadDeviceOwnership();
      }

      void storeDeviceOwnership(SettingsStore store, Settings.DeviceOwnership deviceOwnership) { store.saveDeviceOwnership(deviceOwnership); }
   }
}
