/*
 * Delivers events by reflection to annotated one-argument methods of registered objects, then
 * always forwards the same event to the wrapped event bus. The subscriber list and the sticky map
 * are the shared state and are guarded by this object's lock. Handler code runs outside that lock.
 * Sticky events are stored per exact class, and register replays them to the new subscriber's
 * sticky handlers before returning.
 */
package events;

import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands posted events to the {@link Subscriber} methods of the registered objects whose argument
 * type fits, on the main thread when they ask for it. A sticky event is kept until removed and
 * handed to sticky subscribers when they register. Every posted event also goes to the app's
 * event bus.
 */
public class EventDispatcher {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Object> subscribers = new ArrayList<>();
    private final Map<Class<?>, Object> stickyEvents = new LinkedHashMap<>();
    private final EventBus eventBus;

    public EventDispatcher(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    /**
     * Rethrows the handler's own exception as the cause of a RuntimeException, so it reaches the
     * caller of post or register.
     */
    private static void invoke(Object subscriber, Method method, Object event) {
        try {
            method.invoke(subscriber, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }

    /**
     * Scans the public methods, inherited ones included, on every delivery. A handler whose
     * parameter is a supertype also receives subclass events. With stickyOnly, only sticky
     * handlers match.
     */
    private void deliver(Object subscriber, Object event, boolean stickyOnly) {
        for (Method method : subscriber.getClass().getMethods()) {
            Subscriber annotation = method.getAnnotation(Subscriber.class);
            if (annotation == null || method.getParameterTypes().length != 1
                    || !method.getParameterTypes()[0].isInstance(event) || (stickyOnly && !annotation.sticky())) {
                continue;
            }
            // A MAIN handler reached from another thread is queued and runs after post has
            // returned. Every other handler runs at once on the posting thread.
            if (annotation.threadMode() == ThreadMode.MAIN && Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post(() -> invoke(subscriber, method, event));
            } else {
                invoke(subscriber, method, event);
            }
        }
    }

    public void register(Object subscriber) {
        List<Object> sticky;
        // The lock is held only to update the list and to copy the sticky events, and it is
        // released before any handler runs. A second register of the same object does nothing.
        synchronized (this) {
            if (subscribers.contains(subscriber)) {
                return;
            }
            subscribers.add(subscriber);
            sticky = new ArrayList<>(stickyEvents.values());
        }
        for (Object event : sticky) {
            deliver(subscriber, event, true);
        }
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        List<Object> targets;
        synchronized (this) {
            // The copy lets handlers register or unregister during delivery without changing the
            // list that is being iterated.
            targets = new ArrayList<>(subscribers);
        }
        for (Object subscriber : targets) {
            deliver(subscriber, event, false);
        }
        eventBus.post(event);
    }

    public void postSticky(Object event) {
        synchronized (this) {
            // The key is the exact class, so a newer sticky event replaces the stored one of the
            // same class.
            stickyEvents.put(event.getClass(), event);
        }
        post(event);
    }

    public synchronized boolean removeStickyEvent(Object event) {
        // The stored event is removed only if it equals the given one, so an older reference
        // leaves a newer sticky event in place.
        return stickyEvents.remove(event.getClass(), event);
    }
}
