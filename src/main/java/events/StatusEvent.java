package events;

/**
 * A status change posted on the event bus: the connection (2 online, 3 offline) or a session step
 * (-1 failed, with the error). The status is also readable as type and state.
 */
public class StatusEvent {

    public static final int FAILED = -1;
    public static final int ONLINE = 2;
    public static final int OFFLINE = 3;

    public final int status;
    public final int type;
    public final int state;
    private final Throwable error;

    public StatusEvent(int status) {
        this(status, null);
    }

    public StatusEvent(int status, Throwable error) {
        this.status = status;
        this.type = status;
        this.state = status;
        this.error = error;
    }

    public Throwable getError() {
        return error;
    }
}
