package supportinjection;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import injection.HasInjector;
import injection.Injection;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;

public abstract class InjectingActivity extends AppCompatActivity implements HasInjector {

    DispatchingAndroidInjector injector;

    @Override
    public AndroidInjector androidInjector() {
        return injector;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so the injector is set before fragments restored
        // there ask for it.
        Injection.inject(this);
        super.onCreate(savedInstanceState);
    }
}
