package app.di;

import com.google.gson.Gson;

/**
 * Mirrors LiveRetrofitFactory but calls createLiveRetrofitSecondary, which builds an identically
 * configured but separate j4.J_2.
 */
public final class LiveRetrofitSecondaryFactory implements d3.e_2 {
  private final NetworkModule module;
  
  private final e3.a_2 gsonProvider;
  
  private final e3.a_2 httpClientProvider;
  
  public LiveRetrofitSecondaryFactory(NetworkModule paramModule, e3.a_2 paramProvider1, e3.a_2 paramProvider2) {
    this.module = paramModule;
    this.gsonProvider = paramProvider1;
    this.httpClientProvider = paramProvider2;
  }
  
  public static LiveRetrofitSecondaryFactory create(NetworkModule paramModule, e3.a_2 paramProvider1, e3.a_2 paramProvider2) {
    return 
      new LiveRetrofitSecondaryFactory(paramModule, paramProvider1, paramProvider2);
  }
  
  public static j4.J_2 provideLiveRetrofitSecondary(NetworkModule paramModule, Gson paramGson, M3.z_2 paramOkHttpClient) {
    return 
      (j4.J_2)d3.h_2.d(paramModule.createLiveRetrofitSecondary(paramGson, paramOkHttpClient));
  }
  
  @Override
  public j4.J_2 get() {
    // Providers are read on each call, Gson first; a wrong type from either one fails its cast.
    return provideLiveRetrofitSecondary(this.module, (Gson)this.gsonProvider.get(), (M3.z_2)this.httpClientProvider.get());
  }
}
