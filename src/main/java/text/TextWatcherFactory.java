/*
 * Wraps one of two single-method callbacks in a TextWatcher. Watcher has a slot for each callback;
 * each factory method fills one slot and leaves the other null, and beforeTextChanged does
 * nothing.
 */
package text;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Builds a TextWatcher that hands each text change to one callback.
 */
public final class TextWatcherFactory {

    private TextWatcherFactory() {
    }

    public static TextWatcher create(AfterTextChanged callback) {
        return new Watcher(null, callback);
    }

    public static TextWatcher create(OnTextChanged callback) {
        return new Watcher(callback, null);
    }

    /**
     * Builds the same watcher as create(OnTextChanged).
     */
    public static TextWatcher onTextChanged(OnTextChanged callback) {
        return new Watcher(callback, null);
    }

    public interface AfterTextChanged {
        void afterTextChanged(Editable editable);
    }

    public interface OnTextChanged {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    private static final class Watcher implements TextWatcher {
        private final OnTextChanged onChanged;
        private final AfterTextChanged afterChanged;

        Watcher(OnTextChanged onChanged, AfterTextChanged afterChanged) {
            this.onChanged = onChanged;
            this.afterChanged = afterChanged;
        }

        /**
         * Before-change events are never forwarded, since neither callback type receives them.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Null when the watcher was built from an AfterTextChanged callback, so this event is
            // dropped.
            if (onChanged != null) {
                onChanged.onTextChanged(s, start, before, count);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Null when the watcher was built from an OnTextChanged callback.
            if (afterChanged != null) {
                afterChanged.afterTextChanged(s);
            }
        }
    }
}
