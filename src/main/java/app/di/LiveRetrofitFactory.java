package app.di;

import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class LiveRetrofitFactory implements Factory {
  private final NetworkModule module;
  
  private final Provider gsonProvider;
  
  private final Provider httpClientProvider;
  
  public LiveRetrofitFactory(NetworkModule paramModule, Provider paramProvider1, Provider paramProvider2) {
    this.module = paramModule;
    this.gsonProvider = paramProvider1;
    this.httpClientProvider = paramProvider2;
  }
  
  public static LiveRetrofitFactory create(NetworkModule paramModule, Provider paramProvider1, Provider paramProvider2) {
    return 
      new LiveRetrofitFactory(paramModule, paramProvider1, paramProvider2);
  }
  
  /**
   * Each call yields a newly built Retrofit, because createLiveRetrofit constructs one every time.
   */
  public static Retrofit provideLiveRetrofit(NetworkModule paramModule, Gson paramGson, OkHttpClient paramOkHttpClient) {
    return 
      (Retrofit)Preconditions.checkNotNullFromProvides(paramModule.createLiveRetrofit(paramGson, paramOkHttpClient));
  }
  
  @Override
  public Retrofit get() {
    // The Gson is fetched before the client, and both providers are read on every call.
    return provideLiveRetrofit(this.module, (Gson)this.gsonProvider.get(), (OkHttpClient)this.httpClientProvider.get());
  }
}
