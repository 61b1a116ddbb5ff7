package app.injection;

import com.misalia.relution.Relution;

/**
 * What the application and its parts ask of the object graph.
 */
public interface AppComponentContract {

    interface Factory {
        AppComponentContract create(Relution relution);
    }

    void inject(Relution relution);
}
