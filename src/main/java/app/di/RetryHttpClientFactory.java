/*
 * Supplies the long-timeout OkHttpClient from HttpClientModule.createRetryHttpClient. It feeds
 * that method an AuthInterceptor, a BaseUrlInterceptor and a Cache, read from three providers on
 * each get call, and rejects a null result.
 */
package app.di;

import app.action.AuthInterceptor;
import app.action.BaseUrlInterceptor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class RetryHttpClientFactory implements Factory {
  private final HttpClientModule module;
  
  private final Provider authInterceptorProvider;
  
  private final Provider baseUrlInterceptorProvider;
  
  private final Provider cacheProvider;
  
  /**
   * The third argument, named cacheInterceptorProvider, is stored as baseUrlInterceptorProvider,
   * so it must yield a BaseUrlInterceptor; the fourth must yield the Cache.
   */
  public RetryHttpClientFactory(HttpClientModule module, Provider authInterceptorProvider, Provider cacheInterceptorProvider, Provider cacheProvider) {
    this.module = module;
    this.authInterceptorProvider = authInterceptorProvider;
    this.baseUrlInterceptorProvider = cacheInterceptorProvider;
    this.cacheProvider = cacheProvider;
  }
  
  /**
   * Arguments go to the constructor in this order: auth interceptor, base-URL interceptor, cache.
   */
  public static RetryHttpClientFactory create(HttpClientModule module, Provider authInterceptor, Provider baseUrlInterceptorProvider, Provider cacheProvider) {
    return new RetryHttpClientFactory(module, authInterceptor, baseUrlInterceptorProvider, cacheProvider);
  }
  
  public static OkHttpClient provideRetryHttpClient(HttpClientModule module, AuthInterceptor authInterceptor, BaseUrlInterceptor baseUrlInterceptor, Cache cache) {
    return 
      (OkHttpClient)Preconditions.checkNotNullFromProvides(module.createRetryHttpClient(authInterceptor, baseUrlInterceptor, cache));
  }
  
  @Override
  public OkHttpClient get() {
    // Providers are read in the order auth, base-URL interceptor, cache, and every call reads all
    // three again.
    return provideRetryHttpClient(this.module, (AuthInterceptor)this.authInterceptorProvider.get(), 
        (BaseUrlInterceptor)this.baseUrlInterceptorProvider.get(), (Cache)this.cacheProvider.get());
  }
}
