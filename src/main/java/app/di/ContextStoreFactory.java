package app.di;

import android.content.Context;
import androidx.work.WorkManager;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ContextStoreFactory implements Factory {
  private final AppComponent module;
  private final Provider contextProvider;
  
  public ContextStoreFactory(AppComponent paramModule, Provider paramProvider) {
    this.module = paramModule;
    this.contextProvider = paramProvider;
  }
  
  public static ContextStoreFactory create(AppComponent paramModule, Provider paramProvider) {
    return 
      new ContextStoreFactory(paramModule, paramProvider);
  }
  
  /**
   * Returns the module's WorkManager directly, without passing it through Preconditions.checkNotNullFromProvides.
   */
  public static WorkManager provideContextStore(AppComponent paramModule, Context paramContext) {
    return 
      paramModule.provideContextStore(paramContext);
  }
  
  @Override
  public WorkManager get() {
    // Reads contextProvider again on every call; it must yield a Context.
    return provideContextStore(this.module, (Context)this.contextProvider.get());
  }
}
