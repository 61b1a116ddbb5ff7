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
  
  public LiveRetrofitFactory(NetworkModule module, Provider gsonProvider, Provider httpClientProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.httpClientProvider = httpClientProvider;
  }
  
  public static LiveRetrofitFactory create(NetworkModule module, Provider gsonProvider, Provider httpClientProvider) {
    return 
      new LiveRetrofitFactory(module, gsonProvider, httpClientProvider);
  }
  
  /**
   * Each call yields a newly built Retrofit, because createLiveRetrofit constructs one every time.
   */
  public static Retrofit provideLiveRetrofit(NetworkModule module, Gson gson, OkHttpClient okHttpClient) {
    return 
      (Retrofit)Preconditions.checkNotNullFromProvides(module.createLiveRetrofit(gson, okHttpClient));
  }
  
  @Override
  public Retrofit get() {
    // The Gson is fetched before the client, and both providers are read on every call.
    return provideLiveRetrofit(this.module, (Gson)this.gsonProvider.get(), (OkHttpClient)this.httpClientProvider.get());
  }
}
