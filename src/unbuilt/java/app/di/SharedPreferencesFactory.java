package app.di;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPreferencesFactory implements d3.e_2 {
  private final AppComponent module;
  private final e3.a_2 contextProvider;

  public SharedPreferencesFactory(AppComponent paramModule, e3.a_2 paramProvider) {
    this.module = paramModule;
    this.contextProvider = paramProvider;
  }

  public static SharedPreferencesFactory create(AppComponent paramModule, e3.a_2 paramProvider) {
    return 
      new SharedPreferencesFactory(paramModule, paramProvider);
  }
  
  /**
   * The static form lets callers pass the module and Context directly, with no provider involved.
   */
  public static SharedPreferences provideSharedPreferences(AppComponent paramModule, Context paramContext) {
    return 
      (SharedPreferences)d3.h_2.d(paramModule.provideSharedPreferences(paramContext));
  }
  
  @Override
  public SharedPreferences get() {
    // Reads contextProvider on every call and caches nothing; a value that is not a Context fails
    // the cast.
    return provideSharedPreferences(this.module, (Context)this.contextProvider.get());
  }
}
