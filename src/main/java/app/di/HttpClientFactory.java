/*
 * Supplies the OkHttpClient that has just the BaseUrlInterceptor and the cache. get reads both
 * from its providers, and provideHttpClient calls HttpClientModule.createHttpClient and rejects a
 * null result. create wraps the constructor for callers that hold only providers.
 */
package app.di;

import app.action.BaseUrlInterceptor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class HttpClientFactory implements Factory {
  private final HttpClientModule module;
  
  /**
   * Yields the BaseUrlInterceptor that becomes the client's only interceptor, unlike the auth and
   * retry clients, which take two.
   */
  private final Provider interceptorProvider;
  
  /**
   * Yields the Cache that the built client stores responses in.
   */
  private final Provider cacheProvider;
  
  public HttpClientFactory(HttpClientModule module, Provider interceptorProvider, Provider cacheProvider) {
    this.module = module;
    this.interceptorProvider = interceptorProvider;
    this.cacheProvider = cacheProvider;
  }
  
  public static HttpClientFactory create(HttpClientModule module, Provider interceptorProvider, Provider cacheProvider) {
    return 
      new HttpClientFactory(module, interceptorProvider, cacheProvider);
  }
  
  /**
   * Passes the module's result through Preconditions.checkNotNullFromProvides, as the other client factories do.
   */
  public static OkHttpClient provideHttpClient(HttpClientModule module, BaseUrlInterceptor baseUrlInterceptor, Cache cache) {
    return 
      (OkHttpClient)Preconditions.checkNotNullFromProvides(module.createHttpClient(baseUrlInterceptor, cache));
  }
  
  @Override
  public OkHttpClient get() {
    // interceptorProvider must yield a BaseUrlInterceptor and cacheProvider a Cache; both are
    // read on each call.
    return provideHttpClient(this.module, (BaseUrlInterceptor)this.interceptorProvider.get(), (Cache)this.cacheProvider.get());
  }
}
