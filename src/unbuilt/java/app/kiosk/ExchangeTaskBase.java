package app.kiosk;

import a3.b_2;

import app.device.CertificateLoader;

public abstract class ExchangeTaskBase implements b_2 {

    /**
     * Sets the loader ExchangeAccountTask uses; it must be called before the task executes.
     */
    public static void setCertificateLoader(ExchangeAccountTask instance, CertificateLoader certificateLoader) {
        instance.certificateLoader = certificateLoader;
    }
}
