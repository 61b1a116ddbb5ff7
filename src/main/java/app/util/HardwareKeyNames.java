package app.util;

import android.content.Context;
import android.view.KeyEvent;

/**
 * The hardware keys a kiosk policy can deny, named as in KeyEvent ("KEYCODE_HOME").
 */
public final class HardwareKeyNames {

    private static final String[] KEY_NAMES = {
            "KEYCODE_HOME", "KEYCODE_BACK", "KEYCODE_MENU", "KEYCODE_APP_SWITCH", "KEYCODE_SEARCH",
            "KEYCODE_VOLUME_UP", "KEYCODE_VOLUME_DOWN", "KEYCODE_POWER", "KEYCODE_CAMERA"
    };

    private HardwareKeyNames() {
    }

    public static String[] allKeyNames() {
        return KEY_NAMES.clone();
    }

    /**
     * KEYCODE_UNKNOWN (0) for a name that is not a key.
     */
    public static int toKeyCode(String name) {
        return KeyEvent.keyCodeFromString(name);
    }

    /**
     * A readable name: "KEYCODE_VOLUME_UP" reads "Volume up".
     */
    public static String getKeyName(Context context, String name) {
        String key = name.startsWith("KEYCODE_") ? name.substring(8) : name;
        key = key.replace('_', ' ').toLowerCase(java.util.Locale.ENGLISH);
        return key.isEmpty() ? key : Character.toUpperCase(key.charAt(0)) + key.substring(1);
    }
}
