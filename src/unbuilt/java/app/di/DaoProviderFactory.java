package app.di;

import app.dao.ActionDao;
import app.database.AppDatabase;

/**
 * Supplies only the ActionDao, through DatabaseModule.provideActionDao.
 */
public final class DaoProviderFactory implements d3.e_2 {
  private final DatabaseModule module;
  
  private final e3.a_2 databaseProvider;

  public DaoProviderFactory(DatabaseModule paramModule, e3.a_2 paramProvider) {
    this.module = paramModule;
    this.databaseProvider = paramProvider;
  }
  
  public static ActionDao provideDao(DatabaseModule paramModule, AppDatabase paramAppDatabase) {
    return 
      (ActionDao)d3.h_2.d(paramModule.provideActionDao(paramAppDatabase));
  }
  
  public static DaoProviderFactory create(DatabaseModule paramModule, e3.a_2 paramProvider) {
    return 
      new DaoProviderFactory(paramModule, paramProvider);
  }
  
  @Override
  public ActionDao get() {
    // databaseProvider is read on each call and must yield an AppDatabase, or the cast throws.
    return provideDao(this.module, (AppDatabase)this.databaseProvider.get());
  }
}
