package app.di;

import android.content.Context;
import android.net.wifi.WifiManager;

public final class WifiManagerFactory implements d3.e_2 {
  private final AppComponent module;
  private final e3.a_2 contextProvider;

  public WifiManagerFactory(AppComponent paramModule, e3.a_2 paramProvider) {
    this.module = paramModule;
    this.contextProvider = paramProvider;
  }

  public static WifiManagerFactory create(AppComponent paramModule, e3.a_2 paramProvider) {
    return 
      new WifiManagerFactory(paramModule, paramProvider);
  }
  
  /**
   * Returns the module's value as is, without the d3.h_2.d wrap that SharedPreferencesFactory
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
