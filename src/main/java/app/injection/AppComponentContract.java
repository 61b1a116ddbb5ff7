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

    /** The queue of the app's requests to the server. */
    com.android.volley.RequestQueue getRequestQueue();

    /** The last login, kept to sign in again. */
    auth.CredentialHolder getAuthenticationStore();

    auth.CredentialHolder credentialHolder();

    database.AppDatabase appDatabase();
}
