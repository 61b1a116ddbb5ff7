package app.di;

import app.action.AuthInterceptor;
import app.action.BaseUrlInterceptor;

/**
 * Builds the client through createAuthHttpClient, which adds both interceptors on top of the
 * shared cache.
 */
public final class AuthHttpClientFactory implements d3.e_2 {
  private final HttpClientModule module;
  private final e3.a_2 authInterceptorProvider;
  private final e3.a_2 baseUrlInterceptorProvider;
  private final e3.a_2 cacheProvider;
  
  public AuthHttpClientFactory(HttpClientModule module, e3.a_2 authInterceptorProvider, e3.a_2 baseUrlInterceptorProvider, e3.a_2 cacheProvider) {
    this.module = module;
    this.authInterceptorProvider = authInterceptorProvider;
    this.baseUrlInterceptorProvider = baseUrlInterceptorProvider;
    this.cacheProvider = cacheProvider;
  }
  
  public static AuthHttpClientFactory create(HttpClientModule module, e3.a_2 authInterceptorProvider, e3.a_2 baseUrlInterceptorProvider, e3.a_2 cacheProvider) {
    return new AuthHttpClientFactory(module, authInterceptorProvider, baseUrlInterceptorProvider, cacheProvider);
  }
  
  public static M3.z_2 provideAuthHttpClient(HttpClientModule module, AuthInterceptor authInterceptor, BaseUrlInterceptor baseUrlInterceptor, M3.c_2 cache) {
    return 
      (M3.z_2)d3.h_2.d(module.createAuthHttpClient(authInterceptor, baseUrlInterceptor, cache));
  }
  
  @Override
  public M3.z_2 get() {
    // Providers are read in argument order: auth interceptor, then base-URL interceptor, then
    // cache. Each cast must match, or get throws.
    return provideAuthHttpClient(this.module, (AuthInterceptor)this.authInterceptorProvider.get(), 
        (BaseUrlInterceptor)this.baseUrlInterceptorProvider.get(), (M3.c_2)this.cacheProvider.get());
  }
}
