package text;

import android.content.Intent;
import android.os.Bundle;

/**
 * Describes an intent for the log: its action, data and the names of its extras.
 */
public final class IntentFormatter {

    private IntentFormatter() {
    }

    public static String describe(Intent intent) {
        if (intent == null) {
            return "null";
        }
        Bundle extras = intent.getExtras();
        return "Intent{action=" + intent.getAction() + ", data=" + intent.getDataString()
                + ", extras=" + (extras != null ? extras.keySet() : "[]") + "}";
    }
}
