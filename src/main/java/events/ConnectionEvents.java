package events;

import app.device.NetworkStatus;

import org.greenrobot.eventbus.EventBus;

/**
 * Reports the connection on the event bus for screens that wait for it.
 */
public final class ConnectionEvents {

    private ConnectionEvents() {
    }

    /** Posts a sticky ConnectedEvent when the device is online; nothing otherwise. */
    public static void refresh() {
        if (NetworkStatus.isOnline()) {
            EventBus.getDefault().postSticky(new ConnectedEvent());
        }
    }
}
