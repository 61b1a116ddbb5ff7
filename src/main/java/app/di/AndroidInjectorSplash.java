/*
 * Injector interface adding no members; nested Builder extends AndroidInjector.Factory.
 */
package app.di;

import dagger.android.AndroidInjector;

public abstract interface AndroidInjectorSplash extends AndroidInjector {
  public abstract interface Builder extends AndroidInjector.Factory {}
}
