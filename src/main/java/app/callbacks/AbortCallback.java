package app.callbacks;

import android.graphics.drawable.Drawable;

/**
 * Receives the one result of a piece of work. Icon loads deliver a drawable, and abort delivers
 * the given value (null for "none") without doing the work.
 */
public interface AbortCallback<T> {

    void accept(T value);

    default void abort(T value) {
        accept(value);
    }

    @SuppressWarnings("unchecked")
    default void onIconLoaded(Drawable icon) {
        accept((T) icon);
    }
}
