package app.di;

import android.content.Context;

public final class ContextStoreFactory implements d3.e_2 {
  private final AppComponent module;
  private final e3.a_2 contextProvider;
  
  public ContextStoreFactory(AppComponent paramModule, e3.a_2 paramProvider) {
    this.module = paramModule;
    this.contextProvider = paramProvider;
  }
  
  public static ContextStoreFactory create(AppComponent paramModule, e3.a_2 paramProvider) {
    return 
      new ContextStoreFactory(paramModule, paramProvider);
  }
  
  /**
   * Returns the module's q0.F_2 directly, without passing it through d3.h_2.d.
   */
  public static q0.F_2 provideContextStore(AppComponent paramModule, Context paramContext) {
    return 
      paramModule.provideContextStore(paramContext);
  }
  
  @Override
  public q0.F_2 get() {
    // Reads contextProvider again on every call; it must yield a Context.
    return provideContextStore(this.module, (Context)this.contextProvider.get());
  }
}
