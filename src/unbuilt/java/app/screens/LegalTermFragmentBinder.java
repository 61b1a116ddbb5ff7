package app.screens;

import app.di.MembersInjector;
import app.store.TermStore;

public abstract class LegalTermFragmentBinder implements MembersInjector {

    /**
     * Sets the TermStore that onResume subscribes with. This must run before the fragment resumes.
     */
    public static void setDataLoader(LegalTermFragment receiver, TermStore dataLoader) {
        receiver.dataLoader = dataLoader;
    }
}
