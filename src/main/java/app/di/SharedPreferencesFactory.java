package app.di;

import android.content.Context;
import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SharedPreferencesFactory implements Factory {
  private final AppComponent module;
  private final Provider contextProvider;

  public SharedPreferencesFactory(AppComponent paramModule, Provider paramProvider) {
    this.module = paramModule;
    this.contextProvider = paramProvider;
  }

  public static SharedPreferencesFactory create(AppComponent paramModule, Provider paramProvider) {
    return 
      new SharedPreferencesFactory(paramModule, paramProvider);
  }
  
  /**
   * The static form lets callers pass the module and Context directly, with no provider involved.
   */
  public static SharedPreferences provideSharedPreferences(AppComponent paramModule, Context paramContext) {
    return 
      (SharedPreferences)Preconditions.checkNotNullFromProvides(paramModule.provideSharedPreferences(paramContext));
  }
  
  @Override
  public SharedPreferences get() {
    // Reads contextProvider on every call and caches nothing; a value that is not a Context fails
    // the cast.
    return provideSharedPreferences(this.module, (Context)this.contextProvider.get());
  }
}
