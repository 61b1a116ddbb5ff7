/*
 * Base activity that has Dagger inject it on creation and returns the injected
 * DispatchingAndroidInjector from androidInjector.
 */
package supportinjection;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import dagger.android.AndroidInjection;
import dagger.android.HasAndroidInjector;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;

public abstract class InjectingActivity extends AppCompatActivity implements HasAndroidInjector {

    DispatchingAndroidInjector injector;

    @Override
    public AndroidInjector androidInjector() {
        return injector;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injecting before super.onCreate sets the fields before the framework's creation work,
        // including restoring fragments, runs.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
    }
}
