package app.di;

import app.action.BaseUrlInterceptor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class HttpClientFactory implements Factory {
  private final HttpClientModule module;
  
  private final Provider interceptorProvider;
  
  private final Provider cacheProvider;
  
  public HttpClientFactory(HttpClientModule paramModule, Provider paramProvider1, Provider paramProvider2) {
    this.module = paramModule;
    this.interceptorProvider = paramProvider1;
    this.cacheProvider = paramProvider2;
  }
  
  public static HttpClientFactory create(HttpClientModule paramModule, Provider paramProvider1, Provider paramProvider2) {
    return 
      new HttpClientFactory(paramModule, paramProvider1, paramProvider2);
  }
  
  /**
   * Passes the module's result through Preconditions.checkNotNullFromProvides, as the other client factories do.
   */
  public static OkHttpClient provideHttpClient(HttpClientModule paramModule, BaseUrlInterceptor paramBaseUrlInterceptor, Cache paramCache) {
    return 
      (OkHttpClient)Preconditions.checkNotNullFromProvides(paramModule.createHttpClient(paramBaseUrlInterceptor, paramCache));
  }
  
  @Override
  public OkHttpClient get() {
    // interceptorProvider must yield a BaseUrlInterceptor and cacheProvider a Cache; both are
    // read on each call.
    return provideHttpClient(this.module, (BaseUrlInterceptor)this.interceptorProvider.get(), (Cache)this.cacheProvider.get());
  }
}
