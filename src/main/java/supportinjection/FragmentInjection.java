/*
 * Writes a DispatchingAndroidInjector into the package-private injector field of an
 * InjectingFragment.
 */
package supportinjection;

import dagger.android.DispatchingAndroidInjector;

import dagger.MembersInjector;

public abstract class FragmentInjection implements MembersInjector {

    public static void inject(InjectingFragment instance, DispatchingAndroidInjector injector) {
        instance.injector = injector;
    }
}
