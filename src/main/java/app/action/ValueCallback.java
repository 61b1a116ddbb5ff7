package app.action;

/**
 * Receives a value once it is known.
 */
public interface ValueCallback<T> {
    void onValue(T value);
}
