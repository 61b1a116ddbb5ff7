/*
 * Static helpers that add or remove a global layout listener on the tree observer of a view.
 */
package layouts;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Adds and removes global layout listeners of a view's tree.
 */
public final class GlobalLayoutUtils {

    private GlobalLayoutUtils() {
    }

    public static void addListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    public static void removeListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // Removal needs the same listener object that was added; a different instance leaves the
        // original registered.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }
}
