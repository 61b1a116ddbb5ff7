/*
 * Supplies a UsageStatsManager from AppComponent.provideUsageStatsManager, using a Context that is
 * read from the provider on each get call.
 */
package app.di;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class UsageStatsManagerFactory implements Factory {
  private final AppComponent module;
  private final Provider contextProvider;
  
  public UsageStatsManagerFactory(AppComponent module, Provider contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static UsageStatsManagerFactory create(AppComponent module, Provider contextProvider) {
    return 
      new UsageStatsManagerFactory(module, contextProvider);
  }
  
    /**
     * Returns the module's value unwrapped, unlike the checkNotNullFromProvides path in the other factories.
     */
    public static UsageStatsManager provideUsageStatsManager(AppComponent module, Context context) {
    return 
      module.provideUsageStatsManager(context);
  }
  
  @Override
  public UsageStatsManager get() {
    // The Context cast throws ClassCastException if the provider yields another type; the manager
    // is requested from the module anew on every call.
    return provideUsageStatsManager(this.module, (Context)this.contextProvider.get());
  }
}
