/*
 * Assigns the Dagger-provided injector to the application's field, which must therefore be
 * package-visible, not private.
 */
package com.misalia.relution;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

public abstract class Relution_MembersInjector implements MembersInjector<Relution> {

    public static void injectAndroidInjector(Relution instance, DispatchingAndroidInjector<Object> androidInjector) {
        instance.androidInjector = androidInjector;
    }
}
