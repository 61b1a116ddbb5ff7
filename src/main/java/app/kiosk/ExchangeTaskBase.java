/*
 * Provides a static helper that sets an ExchangeAccountTask's certificate loader by writing its
 * package-private field directly, which works because both classes share a package.
 */
package app.kiosk;

import dagger.MembersInjector;

import app.device.CertificateLoader;

public abstract class ExchangeTaskBase implements MembersInjector {

    public static void setCertificateLoader(ExchangeAccountTask instance, CertificateLoader certificateLoader) {
        instance.certificateLoader = certificateLoader;
    }
}
