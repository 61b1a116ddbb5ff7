package app.di;

import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Mirrors LiveRetrofitFactory but calls createLiveRetrofitSecondary, which builds an identically
 * configured but separate Retrofit.
 */
public final class LiveRetrofitSecondaryFactory implements Factory {
  private final NetworkModule module;
  
  private final Provider gsonProvider;
  
  private final Provider httpClientProvider;
  
  public LiveRetrofitSecondaryFactory(NetworkModule module, Provider gsonProvider, Provider httpClientProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.httpClientProvider = httpClientProvider;
  }
  
  public static LiveRetrofitSecondaryFactory create(NetworkModule module, Provider gsonProvider, Provider httpClientProvider) {
    return 
      new LiveRetrofitSecondaryFactory(module, gsonProvider, httpClientProvider);
  }
  
  public static Retrofit provideLiveRetrofitSecondary(NetworkModule module, Gson gson, OkHttpClient okHttpClient) {
    return 
      (Retrofit)Preconditions.checkNotNullFromProvides(module.createLiveRetrofitSecondary(gson, okHttpClient));
  }
  
  @Override
  public Retrofit get() {
    // Providers are read on each call, Gson first; a wrong type from either one fails its cast.
    return provideLiveRetrofitSecondary(this.module, (Gson)this.gsonProvider.get(), (OkHttpClient)this.httpClientProvider.get());
  }
}
