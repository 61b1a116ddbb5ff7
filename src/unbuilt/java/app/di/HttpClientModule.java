package app.di;

import app.action.AuthInterceptor;
import app.action.BaseUrlInterceptor;
import java.util.concurrent.TimeUnit;

/**
 * Every method starts a fresh builder, so the clients share only the cache object passed in.
 */
public class HttpClientModule {
  M3.z_2 createHttpClient(BaseUrlInterceptor interceptor, M3.c_2 cache) {
    M3.z_2.a_2 builder = new M3.z_2.a_2();
    builder.c(cache);
    return builder.b();
  }
  
  /**
   * authInterceptor is handed to the builder before baseUrlInterceptor.
   */
  M3.z_2 createAuthHttpClient(AuthInterceptor authInterceptor, BaseUrlInterceptor baseUrlInterceptor, M3.c_2 cache) {
    M3.z_2.a_2 builder = new M3.z_2.a_2();
    builder.c(cache);
    builder.a(authInterceptor);
    builder.a(baseUrlInterceptor);
    return builder.b();
  }
  
  /**
   * Uses the same cache and interceptors as createAuthHttpClient, with the timeout calls added
   * after them.
   */
  M3.z_2 createRetryHttpClient(AuthInterceptor authInterceptor, BaseUrlInterceptor baseUrlInterceptor, M3.c_2 cache) {
    M3.z_2.a_2 builder = new M3.z_2.a_2();
    builder.c(cache);
    builder.a(authInterceptor);
    builder.a(baseUrlInterceptor);
    // long-running requests: two timeouts of ten minutes, two disabled
    int i = 10;
    TimeUnit unit = TimeUnit.MINUTES;
    builder.K(i, unit);
    builder.L(i, unit);
    builder.e(0, unit);
    builder.d(0L, unit);
    return builder.b();
  }
  
  M3.z_2 createPlainHttpClient(BaseUrlInterceptor interceptor, M3.c_2 cache) {
    M3.z_2.a_2 builder = new M3.z_2.a_2();
    builder.c(cache);
    builder.a(interceptor);
    return builder.b();
  }
}
