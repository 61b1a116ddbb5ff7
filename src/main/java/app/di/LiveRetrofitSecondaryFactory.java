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
  
  public LiveRetrofitSecondaryFactory(NetworkModule paramModule, Provider paramProvider1, Provider paramProvider2) {
    this.module = paramModule;
    this.gsonProvider = paramProvider1;
    this.httpClientProvider = paramProvider2;
  }
  
  public static LiveRetrofitSecondaryFactory create(NetworkModule paramModule, Provider paramProvider1, Provider paramProvider2) {
    return 
      new LiveRetrofitSecondaryFactory(paramModule, paramProvider1, paramProvider2);
  }
  
  public static Retrofit provideLiveRetrofitSecondary(NetworkModule paramModule, Gson paramGson, OkHttpClient paramOkHttpClient) {
    return 
      (Retrofit)Preconditions.checkNotNullFromProvides(paramModule.createLiveRetrofitSecondary(paramGson, paramOkHttpClient));
  }
  
  @Override
  public Retrofit get() {
    // Providers are read on each call, Gson first; a wrong type from either one fails its cast.
    return provideLiveRetrofitSecondary(this.module, (Gson)this.gsonProvider.get(), (OkHttpClient)this.httpClientProvider.get());
  }
}
