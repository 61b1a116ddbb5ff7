/*
 * Supplies a WorkManager from AppComponent.provideContextStore, passing it the Context taken from
 * the provider on every get call; create only wraps the constructor.
 */
package app.di;

import android.content.Context;
import androidx.work.WorkManager;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ContextStoreFactory implements Factory {
  private final AppComponent module;
  private final Provider contextProvider;
  
  public ContextStoreFactory(AppComponent module, Provider contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }
  
  public static ContextStoreFactory create(AppComponent module, Provider contextProvider) {
    return 
      new ContextStoreFactory(module, contextProvider);
  }
  
  /**
   * Returns the module's WorkManager directly, without passing it through Preconditions.checkNotNullFromProvides.
   */
  public static WorkManager provideContextStore(AppComponent module, Context context) {
    return 
      module.provideContextStore(context);
  }
  
  @Override
  public WorkManager get() {
    // The module receives whatever Context the provider returns at the moment of the call; the
    // cast throws ClassCastException if that is another type.
    return provideContextStore(this.module, (Context)this.contextProvider.get());
  }
}
