/*
 * Gives LegalTermFragment its TermStore by writing the package-private field.
 */
package app.screens;

import dagger.MembersInjector;
import app.cache.TermStore;

public abstract class LegalTermFragmentBinder implements MembersInjector {

    public static void setDataLoader(LegalTermFragment receiver, TermStore dataLoader) {
        receiver.dataLoader = dataLoader;
    }
}
