/*
 * Supplies the AppDatabase by passing the provider's Context to DatabaseModule.openDatabase on
 * each get call and rejecting a null result. Because openDatabase falls back to an emergency
 * database, the value returned can be either kind.
 */
package app.di;

import android.content.Context;

import database.AppDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DatabaseComponentFactory implements Factory {
  private final DatabaseModule module;
  
  private final Provider contextProvider;
  
  public DatabaseComponentFactory(DatabaseModule paramModule, Provider paramProvider) {
    this.module = paramModule;
    this.contextProvider = paramProvider;
  }
  
  public static AppDatabase provideDatabaseComponent(DatabaseModule paramModule, Context paramContext) {
    return 
      (AppDatabase)Preconditions.checkNotNullFromProvides(paramModule.openDatabase(paramContext));
  }
  
  public static DatabaseComponentFactory create(DatabaseModule paramModule, Provider paramProvider) {
    return 
      new DatabaseComponentFactory(paramModule, paramProvider);
  }
  
  @Override
  public AppDatabase get() {
    // Each get runs openDatabase again, because nothing here keeps the result.
    return provideDatabaseComponent(this.module, (Context)this.contextProvider.get());
  }
}
