package app.di;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class UsageStatsManagerFactory implements Factory {
  private final AppComponent module;
  private final Provider contextProvider;
  
  public UsageStatsManagerFactory(AppComponent paramModule, Provider paramProvider) {
    this.module = paramModule;
    this.contextProvider = paramProvider;
  }

  public static UsageStatsManagerFactory create(AppComponent paramModule, Provider paramProvider) {
    return 
      new UsageStatsManagerFactory(paramModule, paramProvider);
  }
  
    /**
     * Returns the module's value unwrapped, unlike the checkNotNullFromProvides path in the other factories.
     */
    public static UsageStatsManager provideUsageStatsManager(AppComponent paramModule, Context paramContext) {
    return 
      paramModule.provideUsageStatsManager(paramContext);
  }
  
  @Override
  public UsageStatsManager get() {
    // contextProvider is read on each call and must yield a Context, or the cast throws.
    return provideUsageStatsManager(this.module, (Context)this.contextProvider.get());
  }
}
