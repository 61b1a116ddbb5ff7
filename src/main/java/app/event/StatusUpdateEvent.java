package app.event;

/**
 * A progress message for the screen that waits on a long step (sign-in, migration), posted on the
 * event bus. The message is a string resource, readable as messageId, messageRes and text.
 */
public class StatusUpdateEvent {

    public final int messageId;
    public final int messageRes;
    public final int text;

    public StatusUpdateEvent(int messageId) {
        this.messageId = messageId;
        this.messageRes = messageId;
        this.text = messageId;
    }
}
