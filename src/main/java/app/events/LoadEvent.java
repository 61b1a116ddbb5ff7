package app.events;

/**
 * Posted (sticky) to the kiosk screen; the state says what changed.
 */
public class LoadEvent {

    private final int state;

    public LoadEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
