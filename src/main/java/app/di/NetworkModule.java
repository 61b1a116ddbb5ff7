/*
 * Builds the network-facing objects: a 10 MiB HTTP cache, Retrofit instances with Gson and scalar
 * converters over a given OkHttpClient, and service interfaces created from a Retrofit. AuthApi
 * and DeviceApi come from a Retrofit passed in, while CatalogApi uses a Retrofit built inside
 * createCatalogApi. No method keeps state, so each call constructs new objects.
 */
package app.di;

import android.content.Context;

import app.api.AuthApi;
import app.module.CatalogApi;
import app.module.DeviceApi;
import com.google.gson.Gson;
import okhttp3.Cache;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class NetworkModule {
  AuthApi createAuthApi(Retrofit retrofit) {
    return retrofit.create(AuthApi.class);
  }
  
  Cache createHttpCache(Context context) {
    // 10.0 × 1024 × 1024 = 10,485,760 bytes; casting the double product to long is exact at this
    // size.
    long cacheSize = (long) (10.0D * 1024 * 1024); // 10 MiB
    // Cache files go under the Context's cache directory, which the system may clear when storage
    // runs low.
    return new Cache(context.getCacheDir(), cacheSize);
  }
  
  /**
   * Each call builds a new Retrofit and caches nothing.
   */
  Retrofit createLiveRetrofit(Gson gson, OkHttpClient httpClient) {
    Retrofit.Builder builder1 = new Retrofit.Builder();
    Retrofit.Builder builder2 = builder1.addConverterFactory(GsonConverterFactory.create(gson));
    // Retrofit consults converter factories in the order they were added, so Gson is tried before
    // the scalars converter for each type.
    Retrofit.Builder builder3 = builder2.addConverterFactory(ScalarsConverterFactory.create());
    Retrofit.Builder builder4 = builder3.baseUrl("https://live.example/");
    Retrofit.Builder builder5 = builder4.client(httpClient);
    return builder5.build();
  }
  
  Retrofit createLiveRetrofitSecondary(Gson gson, OkHttpClient httpClient) {
    Retrofit.Builder builder1 = new Retrofit.Builder();
    Retrofit.Builder builder2 = builder1.addConverterFactory(GsonConverterFactory.create(gson));
    Retrofit.Builder builder3 = builder2.addConverterFactory(ScalarsConverterFactory.create());
    Retrofit.Builder builder4 = builder3.baseUrl("https://live.example/");
    Retrofit.Builder builder5 = builder4.client(httpClient);
    return builder5.build();
  }
  
  /**
   * Builds its own Retrofit on a different base address instead of taking one in, as createDeviceApi
   * does.
   */
  CatalogApi createCatalogApi(Gson gson, OkHttpClient okHttpClient) {
    Retrofit.Builder builder1 = new Retrofit.Builder();
    Retrofit.Builder builder2 = builder1.addConverterFactory(GsonConverterFactory.create(gson));
    Retrofit.Builder builder3 = builder2.addConverterFactory(ScalarsConverterFactory.create());
    Retrofit.Builder builder4 = builder3.baseUrl("https://device-catalog.example");
    Retrofit.Builder builder5 = builder4.client(okHttpClient);
    Retrofit retrofit = builder5.build();
    // The returned CatalogApi keeps the Retrofit built here; no other reference to it is stored.
    return retrofit.create(CatalogApi.class);
  }
  
  DeviceApi createDeviceApi(Retrofit retrofit) {
    return retrofit.create(DeviceApi.class);
  }
}
