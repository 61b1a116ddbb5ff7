package wifi;

import android.net.wifi.WifiEnterpriseConfig;

/**
 * Maps the phase 2 method names of a Wi-Fi policy to the platform's phase 2 methods.
 */
public final class Phase2MethodConverter {

    private Phase2MethodConverter() {
    }

    /** The platform's phase 2 method; an unknown name gives NONE. */
    public static int convert(String phase2Method) {
        switch (phase2Method) {
            case "PAP":
                return WifiEnterpriseConfig.Phase2.PAP;
            case "MSCHAP":
                return WifiEnterpriseConfig.Phase2.MSCHAP;
            case "MSCHAPV2":
                return WifiEnterpriseConfig.Phase2.MSCHAPV2;
            case "GTC":
                return WifiEnterpriseConfig.Phase2.GTC;
            default:
                return WifiEnterpriseConfig.Phase2.NONE;
        }
    }
}
