/*
 * Supplies an OkHttpClient that carries an AuthInterceptor followed by a BaseUrlInterceptor, plus
 * a Cache. On each call, get pulls one value from each of three providers and hands them to
 * provideAuthHttpClient. That method calls HttpClientModule.createAuthHttpClient and rejects a
 * null result through Preconditions.checkNotNullFromProvides. create is a static shortcut to the
 * constructor.
 */
package app.di;

import app.action.AuthInterceptor;
import app.action.BaseUrlInterceptor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class AuthHttpClientFactory implements Factory {
  private final HttpClientModule module;
  private final Provider authInterceptorProvider;
  private final Provider baseUrlInterceptorProvider;
  private final Provider cacheProvider;
  
  public AuthHttpClientFactory(HttpClientModule module, Provider authInterceptorProvider, Provider baseUrlInterceptorProvider, Provider cacheProvider) {
    this.module = module;
    this.authInterceptorProvider = authInterceptorProvider;
    this.baseUrlInterceptorProvider = baseUrlInterceptorProvider;
    this.cacheProvider = cacheProvider;
  }
  
  public static AuthHttpClientFactory create(HttpClientModule module, Provider authInterceptorProvider, Provider baseUrlInterceptorProvider, Provider cacheProvider) {
    return new AuthHttpClientFactory(module, authInterceptorProvider, baseUrlInterceptorProvider, cacheProvider);
  }
  
  public static OkHttpClient provideAuthHttpClient(HttpClientModule module, AuthInterceptor authInterceptor, BaseUrlInterceptor baseUrlInterceptor, Cache cache) {
    return 
      (OkHttpClient)Preconditions.checkNotNullFromProvides(module.createAuthHttpClient(authInterceptor, baseUrlInterceptor, cache));
  }
  
  @Override
  public OkHttpClient get() {
    // The providers are untyped, so each cast throws ClassCastException if its provider yields the
    // wrong type; all three providers are read again on every call.
    return provideAuthHttpClient(this.module, (AuthInterceptor)this.authInterceptorProvider.get(), 
        (BaseUrlInterceptor)this.baseUrlInterceptorProvider.get(), (Cache)this.cacheProvider.get());
  }
}
