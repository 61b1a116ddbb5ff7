package identity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

/**
 * The identifier of this device as the server knows it: the Android id.
 */
public final class IdentifierHelper {

    private IdentifierHelper() {
    }

    @SuppressLint("HardwareIds")
    public static String identify(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
