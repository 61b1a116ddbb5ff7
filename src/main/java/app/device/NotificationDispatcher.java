/*
 * Keeps an in-memory record of posted notifications and passes each change on to registered
 * listeners. notify and cancel update the record, keyed by id and tag, and then tell every
 * listener whether a notification is new, replaced or removed. Each listener is wrapped on
 * registration. A listener registered on the main thread has its callbacks posted to the main
 * looper; one registered on another thread is called directly on the thread that reported the
 * change.
 */
package app.device;

import android.app.Notification;
import android.os.Handler;
import android.os.Looper;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Receives posted notifications and informs the registered listeners.
 *
 * @see NotificationListener
 */
public class NotificationDispatcher {

    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static NotificationDispatcher instance;

    /**
     * Maps each caller's listener to its wrapper, so removeListener can find the entry by the
     * original object. Adding the same listener again replaces its wrapper instead of adding a
     * second one.
     */
    private final Map listeners = new HashMap();
    /**
     * Insertion-ordered, so getActiveNotifications lists notifications in the order they were
     * first posted. Replacing a notification keeps its position.
     */
    private final Map activeNotifications = new LinkedHashMap();

    private NotificationDispatcher() {
        // use NotificationDispatcher.getInstance() to ensure all notifications are received
    }

    public static NotificationDispatcher getInstance() {
        if (instance == null) {
            instance = new NotificationDispatcher();
        }
        return instance;
    }

    private void notifyNew(NotificationKey key, Notification notification) {
        // Loops over a copy, so a listener that adds or removes listeners during a direct callback
        // does not disturb the iteration.
        Collection<ThreadedListener> listeners = new ArrayList<ThreadedListener>((Collection<ThreadedListener>) this.listeners.values());
        for (ThreadedListener listener : listeners) {
            listener.onNotify(key, notification);
        }
    }

    private void notifyCancelled(NotificationKey key) {
        Collection<ThreadedListener> listeners = new ArrayList<ThreadedListener>((Collection<ThreadedListener>) this.listeners.values());
        for (ThreadedListener listener : listeners) {
            listener.onCancel(key);
        }
    }

    private void notifyUpdated(NotificationKey key, Notification notification) {
        Collection<ThreadedListener> listeners = new ArrayList<ThreadedListener>((Collection<ThreadedListener>) this.listeners.values());
        for (ThreadedListener listener : listeners) {
            listener.onUpdate(key, notification);
        }
    }

    /**
     * put returns the previous notification stored under the same key, and that decides between an
     * update and a new-notification event. For example, posting id 3 with tag null twice gives
     * onNotify and then onUpdate.
     */
    public void notify(int id, String tag, Notification notification) {
        NotificationKey key = new NotificationKey(id, tag);
        Object oldNotification = activeNotifications.put(key, notification);
        if (oldNotification != null) {
            notifyUpdated(key, notification);
        } else {
            notifyNew(key, notification);
        }
    }

    public void addListener(NotificationListener listener) {
        ThreadedListener threadedListener = new ThreadedListener(listener);
        this.listeners.put(listener, threadedListener);
    }

    /**
     * An unmodifiable view of the live entries, so it reflects later notify and cancel calls.
     */
    public Set getActiveNotifications() {
        return Collections.unmodifiableSet(activeNotifications.entrySet());
    }

    /**
     * Cancelling a key that is not recorded sends no event.
     */
    public void cancel(int id, String tag) {
        NotificationKey key = new NotificationKey(id, tag);
        Object notification = activeNotifications.remove(key);
        if (notification != null) {
            notifyCancelled(key);
        }
    }

    public void removeListener(NotificationListener notificationListener) {
        listeners.remove(notificationListener);
    }

    /**
     * Records at construction whether it was created on the main thread, and uses that for every
     * later callback.
     */
    private static class ThreadedListener implements NotificationListener {
        private final NotificationListener delegate;
        private final boolean mainThread;

        public ThreadedListener(NotificationListener listener) {
            this.delegate = listener;
            this.mainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        /**
         * For main-thread listeners the call is posted, so it runs on the main looper after the
         * current main-thread work. For other listeners it runs at once on the caller's thread.
         */
        private void dispatch(Runnable runnable) {
            if (mainThread) {
                new Handler(Looper.getMainLooper()).post(runnable);
            } else {
                runnable.run();
            }
        }

        @Override
        public void onNotify(final NotificationKey key, final Notification notification) {
            dispatch(new Runnable() {
                @Override
                public void run() {
                    delegate.onNotify(key, notification);
                }
            });
        }

        @Override
        public void onUpdate(final NotificationKey key, final Notification notification) {
            dispatch(new Runnable() {
                @Override
                public void run() {
                    delegate.onUpdate(key, notification);
                }
            });
        }

        @Override
        public void onCancel(final NotificationKey key) {
            dispatch(new Runnable() {
                @Override
                public void run() {
                    delegate.onCancel(key);
                }
            });
        }
    }

    public interface NotificationListener {
        void onNotify(NotificationKey key, Notification notification);
        void onUpdate(NotificationKey key, Notification notification);
        void onCancel(NotificationKey key);
    }

    /**
     * Identifies a notification. Equality and hashing use only the formatted key string.
     */
    public static class NotificationKey {
        public final int id;
        public final String tag;
        public final String key;

        public NotificationKey(int id, String tag) {
            this.id = id;
            this.tag = tag;
            this.key = buildKey(id, tag);
        }

        /**
         * Locale.ENGLISH keeps the digits the same on every device locale. For example, id 5 with
         * tag alert gives id:5--tag:alert, and a null tag appears as the text null.
         */
        private String buildKey(int id, String tag) {
            return String.format(Locale.ENGLISH, "id:%d--tag:%s", id, tag);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null)
                return false;

            if (obj == this)
                return true;

            if (obj instanceof NotificationKey) {
                NotificationKey other = (NotificationKey) obj;
                return Objects.equals(this.key, other.key);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return this.key.hashCode();
        }
    }
}
