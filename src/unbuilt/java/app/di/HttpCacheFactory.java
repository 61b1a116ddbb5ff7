package app.di;

import android.content.Context;

public final class HttpCacheFactory implements d3.e_2 {
  private final NetworkModule module;
  private final e3.a_2 contextProvider;
  
  public HttpCacheFactory(NetworkModule paramModule, e3.a_2 paramProvider) {
    this.module = paramModule;
    this.contextProvider = paramProvider;
  }
  
  public static HttpCacheFactory create(NetworkModule paramModule, e3.a_2 paramProvider) {
    return 
      new HttpCacheFactory(paramModule, paramProvider);
  }
  
  /**
   * Creates a new cache object on every call, because createHttpCache keeps no instance.
   */
  public static M3.c_2 provideHttpCache(NetworkModule paramModule, Context paramContext) {
    return 
      (M3.c_2)d3.h_2.d(paramModule.createHttpCache(paramContext));
  }
  
  @Override
  public M3.c_2 get() {
    // contextProvider is read on each call and must yield a Context.
    return provideHttpCache(this.module, (Context)this.contextProvider.get());
  }
}
