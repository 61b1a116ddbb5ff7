/*
 * Adapts DatabaseModule.provideActionDao to a Factory: get takes an AppDatabase from the stored
 * Provider and hands it, with the module, to the static provideDao, which rejects a null DAO
 * through checkNotNullFromProvides.
 */
package app.di;

import dao.ActionDao;
import database.AppDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies only the ActionDao, through DatabaseModule.provideActionDao.
 */
public final class DaoProviderFactory implements Factory {
  private final DatabaseModule module;
  
  /**
   * The Provider is untyped, so a value that is not an AppDatabase fails only when get casts it.
   */
  private final Provider databaseProvider;

  public DaoProviderFactory(DatabaseModule paramModule, Provider paramProvider) {
    this.module = paramModule;
    this.databaseProvider = paramProvider;
  }
  
  public static ActionDao provideDao(DatabaseModule paramModule, AppDatabase paramAppDatabase) {
    return 
      (ActionDao)Preconditions.checkNotNullFromProvides(paramModule.provideActionDao(paramAppDatabase));
  }
  
  /**
   * Neither argument is checked here, so a null module or provider fails only once get runs.
   */
  public static DaoProviderFactory create(DatabaseModule paramModule, Provider paramProvider) {
    return 
      new DaoProviderFactory(paramModule, paramProvider);
  }
  
  @Override
  public ActionDao get() {
    // databaseProvider is read on each call and must yield an AppDatabase, or the cast throws.
    return provideDao(this.module, (AppDatabase)this.databaseProvider.get());
  }
}
