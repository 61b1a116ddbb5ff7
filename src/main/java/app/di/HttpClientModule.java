/*
 * Builds the app's OkHttpClient variants from a BaseUrlInterceptor, a Cache and, for two of them,
 * an AuthInterceptor. Each method starts a new builder, sets the cache, adds the interceptors in
 * call order and builds. Only createRetryHttpClient changes timeouts. createHttpClient and
 * createPlainHttpClient configure identical clients.
 */
package app.di;

import app.action.AuthInterceptor;
import app.action.BaseUrlInterceptor;
import java.util.concurrent.TimeUnit;
import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class HttpClientModule {
  OkHttpClient createHttpClient(BaseUrlInterceptor interceptor, Cache cache) {
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    builder.cache(cache);
    builder.addInterceptor(interceptor);
    return builder.build();
  }
  
  OkHttpClient createAuthHttpClient(AuthInterceptor authInterceptor, BaseUrlInterceptor baseUrlInterceptor, Cache cache) {
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    builder.cache(cache);
    // OkHttp runs application interceptors in the order they are added, so AuthInterceptor sees
    // each request before BaseUrlInterceptor does.
    builder.addInterceptor(authInterceptor);
    builder.addInterceptor(baseUrlInterceptor);
    return builder.build();
  }
  
  OkHttpClient createRetryHttpClient(AuthInterceptor authInterceptor, BaseUrlInterceptor baseUrlInterceptor, Cache cache) {
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    builder.cache(cache);
    builder.addInterceptor(authInterceptor);
    builder.addInterceptor(baseUrlInterceptor);
    // long-running requests: two timeouts of ten minutes, two disabled
    int timeout = 10;
    TimeUnit unit = TimeUnit.MINUTES;
    // Ten minutes is 600 seconds that a single socket read or write may stall before the call
    // fails.
    builder.readTimeout(timeout, unit);
    builder.writeTimeout(timeout, unit);
    builder.connectTimeout(0, unit);
    builder.callTimeout(0L, unit);
    return builder.build();
  }
  
  OkHttpClient createPlainHttpClient(BaseUrlInterceptor interceptor, Cache cache) {
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    builder.cache(cache);
    builder.addInterceptor(interceptor);
    return builder.build();
  }
}
