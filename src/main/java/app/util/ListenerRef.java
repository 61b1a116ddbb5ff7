package app.util;

import java.lang.ref.WeakReference;

/**
 * A weak reference to a listener, so a pending request does not keep its screen alive; get()
 * gives null once the listener is gone.
 */
public class ListenerRef extends WeakReference<Object> {
    public ListenerRef(Object listener) {
        super(listener);
    }
}
