package app.di;

import app.action.AuthInterceptor;
import app.action.BaseUrlInterceptor;

public final class RetryHttpClientFactory implements d3.e_2 {
  private final HttpClientModule module;
  
  private final e3.a_2 authInterceptorProvider;
  
  private final e3.a_2 baseUrlInterceptorProvider;
  
  private final e3.a_2 cacheProvider;
  
  /**
   * The third argument is stored as baseUrlInterceptorProvider, so it must supply a
   * BaseUrlInterceptor.
   */
  public RetryHttpClientFactory(HttpClientModule module, e3.a_2 authInterceptorProvider, e3.a_2 cacheInterceptorProvider, e3.a_2 cacheProvider) {
    this.module = module;
    this.authInterceptorProvider = authInterceptorProvider;
    this.baseUrlInterceptorProvider = cacheInterceptorProvider;
    this.cacheProvider = cacheProvider;
  }
  
  public static RetryHttpClientFactory create(HttpClientModule module, e3.a_2 authInterceptor, e3.a_2 baseUrlInterceptorProvider, e3.a_2 cacheProvider) {
    return new RetryHttpClientFactory(module, authInterceptor, baseUrlInterceptorProvider, cacheProvider);
  }
  
  /**
   * The resulting client carries the ten-minute timeout settings from createRetryHttpClient.
   */
  public static M3.z_2 provideRetryHttpClient(HttpClientModule module, AuthInterceptor authInterceptor, BaseUrlInterceptor baseUrlInterceptor, M3.c_2 cache) {
    return 
      (M3.z_2)d3.h_2.d(module.createRetryHttpClient(authInterceptor, baseUrlInterceptor, cache));
  }
  
  @Override
  public M3.z_2 get() {
    // All three providers are read on every call, and none of the results is kept here.
    return provideRetryHttpClient(this.module, (AuthInterceptor)this.authInterceptorProvider.get(), 
        (BaseUrlInterceptor)this.baseUrlInterceptorProvider.get(), (M3.c_2)this.cacheProvider.get());
  }
}
