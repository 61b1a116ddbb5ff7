package app.events;

/**
 * Posted (sticky) to the kiosk screen; the state says what changed.
 */
public class ComplianceEvent {

    private final int state;

    public ComplianceEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
