package app.di;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.Cache;

public final class HttpCacheFactory implements Factory {
  private final NetworkModule module;
  private final Provider contextProvider;
  
  public HttpCacheFactory(NetworkModule paramModule, Provider paramProvider) {
    this.module = paramModule;
    this.contextProvider = paramProvider;
  }
  
  public static HttpCacheFactory create(NetworkModule paramModule, Provider paramProvider) {
    return 
      new HttpCacheFactory(paramModule, paramProvider);
  }
  
  /**
   * Creates a new cache object on every call, because createHttpCache keeps no instance.
   */
  public static Cache provideHttpCache(NetworkModule paramModule, Context paramContext) {
    return 
      (Cache)Preconditions.checkNotNullFromProvides(paramModule.createHttpCache(paramContext));
  }
  
  @Override
  public Cache get() {
    // contextProvider is read on each call and must yield a Context.
    return provideHttpCache(this.module, (Context)this.contextProvider.get());
  }
}
