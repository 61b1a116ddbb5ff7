package wifi;

import android.net.wifi.WifiEnterpriseConfig;

/**
 * Maps the EAP method names of a Wi-Fi policy to the platform's EAP methods.
 */
public final class EapMethodConverter {

    private EapMethodConverter() {
    }

    /** The platform's EAP method; an unknown name gives NONE. */
    public static int convert(String eapMethod) {
        switch (eapMethod) {
            case "PEAP":
                return WifiEnterpriseConfig.Eap.PEAP;
            case "TLS":
                return WifiEnterpriseConfig.Eap.TLS;
            case "TTLS":
                return WifiEnterpriseConfig.Eap.TTLS;
            case "PWD":
                return WifiEnterpriseConfig.Eap.PWD;
            case "SIM":
                return WifiEnterpriseConfig.Eap.SIM;
            case "AKA":
                return WifiEnterpriseConfig.Eap.AKA;
            case "AKA_PRIME":
                return WifiEnterpriseConfig.Eap.AKA_PRIME;
            default:
                return WifiEnterpriseConfig.Eap.NONE;
        }
    }
}
