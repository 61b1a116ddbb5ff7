package app.di;

import android.app.usage.UsageStatsManager;
import android.content.Context;

public final class UsageStatsManagerFactory implements d3.e_2 {
  private final AppComponent module;
  private final e3.a_2 contextProvider;
  
  public UsageStatsManagerFactory(AppComponent paramModule, e3.a_2 paramProvider) {
    this.module = paramModule;
    this.contextProvider = paramProvider;
  }

  public static UsageStatsManagerFactory create(AppComponent paramModule, e3.a_2 paramProvider) {
    return 
      new UsageStatsManagerFactory(paramModule, paramProvider);
  }
  
    /**
     * Returns the module's value unwrapped, unlike the d3.h_2.d path in the other factories.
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
