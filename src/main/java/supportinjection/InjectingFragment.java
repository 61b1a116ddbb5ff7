/*
 * Base fragment that has Dagger inject it on attach and returns the injected
 * DispatchingAndroidInjector from androidInjector.
 */
package supportinjection;

import android.content.Context;

import androidx.fragment.app.Fragment;

import dagger.android.HasAndroidInjector;
import dagger.android.support.AndroidSupportInjection;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;

public abstract class InjectingFragment extends Fragment implements HasAndroidInjector {

    DispatchingAndroidInjector injector;

    @Override
    public AndroidInjector androidInjector() {
        return injector;
    }

    @Override
    public void onAttach(Context context) {
        // Injection precedes super.onAttach, so the fields are set before the rest of the attach
        // work runs.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }
}
