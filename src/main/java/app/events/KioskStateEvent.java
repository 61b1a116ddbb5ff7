package app.events;

/**
 * Posted (sticky) to the kiosk screen; the state says what changed.
 */
public class KioskStateEvent {

    private final int state;

    public KioskStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
