package app.di;

import app.module.CatalogApi;
import com.google.gson.Gson;

/**
 * Needs a Gson and an M3.z_2 rather than a j4.J_2, because createCatalogApi builds its own.
 */
public final class CatalogApiFactory implements d3.e_2 {
  private final NetworkModule module;
  private final e3.a_2 gsonProvider;
  private final e3.a_2 httpClientProvider;

  public CatalogApiFactory(NetworkModule paramModule, e3.a_2 paramProvider1, e3.a_2 paramProvider2) {
    this.module = paramModule;
    this.gsonProvider = paramProvider1;
    this.httpClientProvider = paramProvider2;
  }
  
  public static CatalogApiFactory create(NetworkModule paramModule, e3.a_2 paramProvider1, e3.a_2 paramProvider2) {
    return 
      new CatalogApiFactory(paramModule, paramProvider1, paramProvider2);
  }
  
  public static CatalogApi provideCatalogApi(NetworkModule paramModule, Gson paramGson, M3.z_2 paramOkHttpClient) {
    return 
      (CatalogApi)d3.h_2.d(paramModule.createCatalogApi(paramGson, paramOkHttpClient));
  }
  
  @Override
  public CatalogApi get() {
    // gsonProvider is read first, then httpClientProvider; both are read again on every call.
    return provideCatalogApi(this.module, (Gson)this.gsonProvider.get(), (M3.z_2)this.httpClientProvider.get());
  }
}
