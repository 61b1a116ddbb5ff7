package app.di;

import android.content.Context;
import android.net.wifi.WifiManager;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class WifiManagerFactory implements Factory {
  private final AppComponent module;
  private final Provider contextProvider;

  public WifiManagerFactory(AppComponent paramModule, Provider paramProvider) {
    this.module = paramModule;
    this.contextProvider = paramProvider;
  }

  public static WifiManagerFactory create(AppComponent paramModule, Provider paramProvider) {
    return 
      new WifiManagerFactory(paramModule, paramProvider);
  }
  
  /**
   * Returns the module's value as is, without the checkNotNullFromProvides wrap that SharedPreferencesFactory
   * applies.
   */
  public static WifiManager provideWifiManager(AppComponent paramModule, Context paramContext) {
    return 
      paramModule.provideWifiManager(paramContext);
  }
  
  @Override
  public WifiManager get() {
    // contextProvider is read on each call and must yield a Context.
    return provideWifiManager(this.module, (Context)this.contextProvider.get());
  }
}
