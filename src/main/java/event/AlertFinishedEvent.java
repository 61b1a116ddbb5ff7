package event;

/**
 * Tells the alert action that its alert has ended; state 1 means the user has seen it.
 */
public class AlertFinishedEvent {

    private final int state;

    public AlertFinishedEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
