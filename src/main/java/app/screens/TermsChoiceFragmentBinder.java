/*
 * Writes the injected LicenseStore into the fragment's package-private field.
 */
package app.screens;

import dagger.MembersInjector;
import app.license.LicenseStore;

public abstract class TermsChoiceFragmentBinder implements MembersInjector {

    public static void setConsentManager(TermsChoiceFragment receiver, LicenseStore consentManager) {
        receiver.consentManager = consentManager;
    }
}
