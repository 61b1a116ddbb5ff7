package app.kiosk;

import app.badges.Badge;
import app.device.KioskListener;
import app.events.KioskStateEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the badge posted for each component and tells the kiosk screen to redraw its tiles.
 */
public class KioskModel {

    private final Map<String, Badge> badges = new ConcurrentHashMap<>();
    private final EventBus eventBus;

    public KioskModel(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    public void post(Badge badge) {
        badges.put(badge.getIdentifier(), badge);
        // State 1 makes the kiosk screen refresh its adapters.
        eventBus.postSticky(new KioskStateEvent(1));
    }

    public KioskListener getListener() {
        return badges::get;
    }
}
