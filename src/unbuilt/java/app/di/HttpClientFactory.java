package app.di;

import app.action.BaseUrlInterceptor;

public final class HttpClientFactory implements d3.e_2 {
  private final HttpClientModule module;
  
  private final e3.a_2 interceptorProvider;
  
  private final e3.a_2 cacheProvider;
  
  public HttpClientFactory(HttpClientModule paramModule, e3.a_2 paramProvider1, e3.a_2 paramProvider2) {
    this.module = paramModule;
    this.interceptorProvider = paramProvider1;
    this.cacheProvider = paramProvider2;
  }
  
  public static HttpClientFactory create(HttpClientModule paramModule, e3.a_2 paramProvider1, e3.a_2 paramProvider2) {
    return 
      new HttpClientFactory(paramModule, paramProvider1, paramProvider2);
  }
  
  /**
   * Passes the module's result through d3.h_2.d, as the other client factories do.
   */
  public static M3.z_2 provideHttpClient(HttpClientModule paramModule, BaseUrlInterceptor paramBaseUrlInterceptor, M3.c_2 paramCache) {
    return 
      (M3.z_2)d3.h_2.d(paramModule.createHttpClient(paramBaseUrlInterceptor, paramCache));
  }
  
  @Override
  public M3.z_2 get() {
    // interceptorProvider must yield a BaseUrlInterceptor and cacheProvider an M3.c_2; both are
    // read on each call.
    return provideHttpClient(this.module, (BaseUrlInterceptor)this.interceptorProvider.get(), (M3.c_2)this.cacheProvider.get());
  }
}
