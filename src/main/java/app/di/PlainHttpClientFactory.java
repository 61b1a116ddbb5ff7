/*
 * Supplies an OkHttpClient built by HttpClientModule.createPlainHttpClient from a
 * BaseUrlInterceptor and a Cache, both taken from providers on each get call. A null from the
 * module is rejected by Preconditions.checkNotNullFromProvides.
 */
package app.di;

import app.action.BaseUrlInterceptor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class PlainHttpClientFactory implements Factory {
  private final HttpClientModule module;
  private final Provider baseUrlInterceptorProvider;
  private final Provider cacheProvider;
  
  public PlainHttpClientFactory(HttpClientModule module, Provider baseUrlInterceptorProvider, Provider cacheProvider) {
    this.module = module;
    this.baseUrlInterceptorProvider = baseUrlInterceptorProvider;
    this.cacheProvider = cacheProvider;
  }
  
  public static PlainHttpClientFactory create(HttpClientModule module, Provider baseUrlInterceptorProvider, Provider cacheProvider) {
    return 
      new PlainHttpClientFactory(module, baseUrlInterceptorProvider, cacheProvider);
  }
  
  /**
   * Static form for callers that already hold the interceptor and the cache and need no factory
   * instance.
   */
  public static OkHttpClient providePlainHttpClient(HttpClientModule module, BaseUrlInterceptor baseUrlInterceptor, Cache cache) {
    return 
      (OkHttpClient)Preconditions.checkNotNullFromProvides(module.createPlainHttpClient(baseUrlInterceptor, cache));
  }
  
  @Override
  public OkHttpClient get() {
    // Each cast throws ClassCastException if its provider yields another type.
    return providePlainHttpClient(this.module, (BaseUrlInterceptor)this.baseUrlInterceptorProvider.get(), 
        (Cache)this.cacheProvider.get());
  }
}
