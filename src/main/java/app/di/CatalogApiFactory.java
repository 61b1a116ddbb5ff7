/*
 * Supplies a CatalogApi. get reads a Gson and an OkHttpClient from its two providers and passes
 * them, with the NetworkModule, to provideCatalogApi. That method calls createCatalogApi and
 * throws if the result is null.
 */
package app.di;

import app.module.CatalogApi;
import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Needs a Gson and an OkHttpClient rather than a Retrofit, because createCatalogApi builds its own.
 */
public final class CatalogApiFactory implements Factory {
  private final NetworkModule module;
  private final Provider gsonProvider;
  private final Provider httpClientProvider;

  public CatalogApiFactory(NetworkModule module, Provider gsonProvider, Provider httpClientProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.httpClientProvider = httpClientProvider;
  }
  
  public static CatalogApiFactory create(NetworkModule module, Provider gsonProvider, Provider httpClientProvider) {
    return 
      new CatalogApiFactory(module, gsonProvider, httpClientProvider);
  }
  
  public static CatalogApi provideCatalogApi(NetworkModule module, Gson gson, OkHttpClient okHttpClient) {
    return 
      (CatalogApi)Preconditions.checkNotNullFromProvides(module.createCatalogApi(gson, okHttpClient));
  }
  
  @Override
  public CatalogApi get() {
    // Both providers are read on every call, and createCatalogApi builds a separate Retrofit each
    // time, so every get returns an API object backed by a newly built Retrofit.
    return provideCatalogApi(this.module, (Gson)this.gsonProvider.get(), (OkHttpClient)this.httpClientProvider.get());
  }
}
