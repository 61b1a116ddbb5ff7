package injection;

import android.app.Service;

import dagger.android.AndroidInjection;

/**
 * Base of the app's services: injected from the object graph when created.
 */
public abstract class InjectingService extends Service {

    @Override
    public void onCreate() {
        AndroidInjection.inject(this);
        super.onCreate();
    }
}
