/*
 * Supplies the okhttp3 Cache. get reads a Context from its provider, and provideHttpCache asks
 * NetworkModule.createHttpCache for a cache in that context's cache directory, throwing if the
 * module returns null.
 */
package app.di;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.Cache;

public final class HttpCacheFactory implements Factory {
  private final NetworkModule module;
  private final Provider contextProvider;
  
  public HttpCacheFactory(NetworkModule module, Provider contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }
  
  public static HttpCacheFactory create(NetworkModule module, Provider contextProvider) {
    return 
      new HttpCacheFactory(module, contextProvider);
  }
  
  /**
   * This static entry point needs neither a factory instance nor providers, only the module and a
   * Context.
   */
  public static Cache provideHttpCache(NetworkModule module, Context context) {
    return 
      (Cache)Preconditions.checkNotNullFromProvides(module.createHttpCache(context));
  }
  
  @Override
  public Cache get() {
    return provideHttpCache(this.module, (Context)this.contextProvider.get());
  }
}
