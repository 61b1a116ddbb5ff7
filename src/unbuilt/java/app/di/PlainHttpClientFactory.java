package app.di;

import app.action.BaseUrlInterceptor;

public final class PlainHttpClientFactory implements d3.e_2 {
  private final HttpClientModule module;
  private final e3.a_2 cacheInterceptorProvider;
  private final e3.a_2 cacheProvider;
  
  public PlainHttpClientFactory(HttpClientModule module, e3.a_2 cacheInterceptorProvider, e3.a_2 cacheProvider) {
    this.module = module;
    // get casts this provider's value to BaseUrlInterceptor, so it must supply one whatever the
    // field name says.
    this.cacheInterceptorProvider = cacheInterceptorProvider;
    this.cacheProvider = cacheProvider;
  }
  
  public static PlainHttpClientFactory create(HttpClientModule module, e3.a_2 cacheInterceptorProvider, e3.a_2 cacheProvider) {
    return 
      new PlainHttpClientFactory(module, cacheInterceptorProvider, cacheProvider);
  }
  
  public static M3.z_2 providePlainHttpClient(HttpClientModule module, BaseUrlInterceptor baseUrlInterceptor, M3.c_2 cache) {
    return 
      (M3.z_2)d3.h_2.d(module.createPlainHttpClient(baseUrlInterceptor, cache));
  }
  
  @Override
  public M3.z_2 get() {
    // Both providers are read on each call; createPlainHttpClient adds the interceptor after the
    // cache.
    return providePlainHttpClient(this.module, (BaseUrlInterceptor)this.cacheInterceptorProvider.get(), 
        (M3.c_2)this.cacheProvider.get());
  }
}
