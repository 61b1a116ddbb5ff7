/*
 * Supplies SharedPreferences by passing the provider's Context to
 * AppComponent.provideSharedPreferences on each get call, then rejecting a null result through
 * Preconditions.checkNotNullFromProvides.
 */
package app.di;

import android.content.Context;
import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SharedPreferencesFactory implements Factory {
  private final AppComponent module;
  private final Provider contextProvider;

  public SharedPreferencesFactory(AppComponent module, Provider contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static SharedPreferencesFactory create(AppComponent module, Provider contextProvider) {
    return 
      new SharedPreferencesFactory(module, contextProvider);
  }
  
  /**
   * Unlike the WorkManager, UsageStatsManager and WifiManager factories, this one null-checks, so
   * a null from the module throws NullPointerException here.
   */
  public static SharedPreferences provideSharedPreferences(AppComponent module, Context context) {
    return 
      (SharedPreferences)Preconditions.checkNotNullFromProvides(module.provideSharedPreferences(context));
  }
  
  @Override
  public SharedPreferences get() {
    return provideSharedPreferences(this.module, (Context)this.contextProvider.get());
  }
}
