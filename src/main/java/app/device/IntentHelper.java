/*
 * Static entry points that build an Intent for a file or for a string by delegating to
 * IntentProvider.INSTANCE.
 */
package app.device;

import android.content.Intent;

import java.io.File;

public abstract class IntentHelper {

    static {
        // initializes IntentProvider before first use
        IntentProvider.Creator creator = IntentProvider.INSTANCE;
    }

    public static Intent createFileIntent(File file) {
        return IntentProvider.INSTANCE.fromFile(file);
    }

    public static Intent createStringIntent(String extra) {
        return IntentProvider.INSTANCE.fromString(extra);
    }
}
