package app.di;

import android.content.Context;

import app.database.AppDatabase;

public final class DatabaseComponentFactory implements d3.e_2 {
  private final DatabaseModule module;
  
  private final e3.a_2 contextProvider;
  
  public DatabaseComponentFactory(DatabaseModule paramModule, e3.a_2 paramProvider) {
    this.module = paramModule;
    this.contextProvider = paramProvider;
  }
  
  /**
   * May return the emergency database. An exception from its second open attempt escapes from
   * here.
   */
  public static AppDatabase provideDatabaseComponent(DatabaseModule paramModule, Context paramContext) {
    return 
      (AppDatabase)d3.h_2.d(paramModule.openDatabase(paramContext));
  }
  
  public static DatabaseComponentFactory create(DatabaseModule paramModule, e3.a_2 paramProvider) {
    return 
      new DatabaseComponentFactory(paramModule, paramProvider);
  }
  
  @Override
  public AppDatabase get() {
    // Each call reruns openDatabase with the Context from contextProvider; nothing is cached here.
    return provideDatabaseComponent(this.module, (Context)this.contextProvider.get());
  }
}
