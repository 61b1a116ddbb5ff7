/*
 * Supplies a WifiManager from AppComponent.provideWifiManager, passing it the Context the provider
 * returns on each get call.
 */
package app.di;

import android.content.Context;
import android.net.wifi.WifiManager;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class WifiManagerFactory implements Factory {
  private final AppComponent module;
  private final Provider contextProvider;

  public WifiManagerFactory(AppComponent module, Provider contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static WifiManagerFactory create(AppComponent module, Provider contextProvider) {
    return 
      new WifiManagerFactory(module, contextProvider);
  }
  
  /**
   * Returns the module's value as is, without the checkNotNullFromProvides wrap that SharedPreferencesFactory
   * applies.
   */
  public static WifiManager provideWifiManager(AppComponent module, Context context) {
    return 
      module.provideWifiManager(context);
  }
  
  @Override
  public WifiManager get() {
    // Every call asks the module again and casts the provider's value to Context, which throws
    // ClassCastException for any other type.
    return provideWifiManager(this.module, (Context)this.contextProvider.get());
  }
}
