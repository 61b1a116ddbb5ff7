package app.di;

import com.google.gson.Gson;

public final class LiveRetrofitFactory implements d3.e_2 {
  private final NetworkModule module;
  
  private final e3.a_2 gsonProvider;
  
  private final e3.a_2 httpClientProvider;
  
  public LiveRetrofitFactory(NetworkModule paramModule, e3.a_2 paramProvider1, e3.a_2 paramProvider2) {
    this.module = paramModule;
    this.gsonProvider = paramProvider1;
    this.httpClientProvider = paramProvider2;
  }
  
  public static LiveRetrofitFactory create(NetworkModule paramModule, e3.a_2 paramProvider1, e3.a_2 paramProvider2) {
    return 
      new LiveRetrofitFactory(paramModule, paramProvider1, paramProvider2);
  }
  
  /**
   * Each call yields a newly built j4.J_2, because createLiveRetrofit constructs one every time.
   */
  public static j4.J_2 provideLiveRetrofit(NetworkModule paramModule, Gson paramGson, M3.z_2 paramOkHttpClient) {
    return 
      (j4.J_2)d3.h_2.d(paramModule.createLiveRetrofit(paramGson, paramOkHttpClient));
  }
  
  @Override
  public j4.J_2 get() {
    // The Gson is fetched before the client, and both providers are read on every call.
    return provideLiveRetrofit(this.module, (Gson)this.gsonProvider.get(), (M3.z_2)this.httpClientProvider.get());
  }
}
