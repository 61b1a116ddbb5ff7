package supportinjection;

import android.content.Context;

import androidx.fragment.app.Fragment;

import injection.HasInjector;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;

public abstract class InjectingFragment extends Fragment implements HasInjector {

    DispatchingAndroidInjector injector;

    @Override
    public AndroidInjector androidInjector() {
        return injector;
    }

    @Override
    public void onAttach(Context context) {
        // Injected before super.onAttach, so members are set before attachment code can reach
        // them.
        SupportInjection.inject(this);
        super.onAttach(context);
    }
}
