package app.intents;

import android.content.Context;
import android.content.Intent;

import java.util.Objects;

public final class IntentResolver {

    private IntentResolver() {
    }

    /**
     * True when the intent is not null and carries the given action.
     */
    public static boolean hasAction(Intent intent, String action) {
        return intent != null && Objects.equals(intent.getAction(), action);
    }

    public static boolean matchesAction(Intent intent, String action) {
        return hasAction(intent, action);
    }

    /**
     * True when some activity on the device can handle the intent.
     */
    public static boolean canResolve(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static boolean canHandle(Context context, Intent intent) {
        return canResolve(context, intent);
    }

    public static boolean isResolvable(Context context, Intent intent) {
        return canResolve(context, intent);
    }
}
