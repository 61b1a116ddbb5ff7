/*
 * Turns an intent into one line of text for the log, naming only the keys of its extras and not
 * their values.
 */
package app.packages;

import android.content.Intent;
import android.os.Bundle;

/**
 * Intents as text for the log.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    /** The intent's action, data, component and extra keys, or "null". */
    public static String describe(Intent intent) {
        if (intent == null) {
            return "null";
        }
        // Data and component appear only when set; an intent with just the action
        // android.intent.action.VIEW gives "Intent{action=android.intent.action.VIEW}".
        StringBuilder text = new StringBuilder("Intent{");
        text.append("action=").append(intent.getAction());
        if (intent.getData() != null) {
            text.append(", data=").append(intent.getData());
        }
        if (intent.getComponent() != null) {
            text.append(", component=").append(intent.getComponent().flattenToShortString());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            text.append(", extras=").append(extras.keySet());
        }
        return text.append('}').toString();
    }
}
