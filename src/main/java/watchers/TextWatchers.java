/*
 * Adapts one lambda to Android's three-callback TextWatcher: each factory returns an anonymous
 * watcher that forwards one callback with the matching signature and leaves the other two empty.
 */
package watchers;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Text watchers that hand one of the three callbacks to a lambda.
 */
public final class TextWatchers {

    /**
     * Single-method interfaces, so a lambda or method reference can be passed.
     */
    public interface AfterTextChanged {
        void afterTextChanged(Editable editable);
    }

    public interface OnTextChanged {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    private TextWatchers() {
    }

    public static TextWatcher afterTextChanged(AfterTextChanged callback) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The callback is only touched when text changes, so a null callback fails there
                // with a NullPointerException rather than at creation.
                callback.afterTextChanged(s);
            }
        };
    }

    public static TextWatcher onTextChanged(OnTextChanged callback) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Arguments pass through in the platform's order: start, the count replaced
                // (before), then the count inserted.
                callback.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }
}
