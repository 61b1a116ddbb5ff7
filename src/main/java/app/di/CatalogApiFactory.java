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

  public CatalogApiFactory(NetworkModule paramModule, Provider paramProvider1, Provider paramProvider2) {
    this.module = paramModule;
    this.gsonProvider = paramProvider1;
    this.httpClientProvider = paramProvider2;
  }
  
  public static CatalogApiFactory create(NetworkModule paramModule, Provider paramProvider1, Provider paramProvider2) {
    return 
      new CatalogApiFactory(paramModule, paramProvider1, paramProvider2);
  }
  
  public static CatalogApi provideCatalogApi(NetworkModule paramModule, Gson paramGson, OkHttpClient paramOkHttpClient) {
    return 
      (CatalogApi)Preconditions.checkNotNullFromProvides(paramModule.createCatalogApi(paramGson, paramOkHttpClient));
  }
  
  @Override
  public CatalogApi get() {
    // gsonProvider is read first, then httpClientProvider; both are read again on every call.
    return provideCatalogApi(this.module, (Gson)this.gsonProvider.get(), (OkHttpClient)this.httpClientProvider.get());
  }
}
