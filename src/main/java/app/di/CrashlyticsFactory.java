/*
 * Supplies FirebaseCrashlytics by delegating each get to AppComponent.provideCrashlytics. It needs
 * no providers and does not null-check the result; the static provideCrashlytics lets callers skip
 * the factory instance.
 */
package app.di;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import dagger.internal.Factory;

public final class CrashlyticsFactory implements Factory {
  private final AppComponent module;

  public CrashlyticsFactory(AppComponent module) {
    this.module = module;
  }
  
  public static CrashlyticsFactory create(AppComponent module) {
    return new CrashlyticsFactory(module);
  }

  
  public static FirebaseCrashlytics provideCrashlytics(AppComponent module) {
    return 
      module.provideCrashlytics();
  }
  
  @Override
  public FirebaseCrashlytics get() {
    return provideCrashlytics(this.module);
  }
}
