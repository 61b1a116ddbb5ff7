package app.events;

/**
 * Posted (sticky) to the kiosk screen; the state says what changed.
 */
public class ReloadEvent {

    private final int state;

    public ReloadEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
