package app.device;

import com.misalia.relution.Relution;

/**
 * Keeps the Knox licence of the device administrator: on start it asks Knox for the licence when
 * one is needed and not yet granted. Knox answers with the licence status broadcast.
 */
public class KnoxLicenseManager implements Lifecycle {

    @Override
    public void start() {
        if (Relution.isKnoxLicenseRequired() && !Relution.isLicenseActivated()) {
            Relution.requestLicense(true);
        }
    }

    @Override
    public void stop() {
    }
}
