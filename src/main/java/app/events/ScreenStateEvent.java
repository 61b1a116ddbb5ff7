package app.events;

/**
 * Posted when the screen turns on or off.
 */
public class ScreenStateEvent {

    public final boolean screenOn;

    public ScreenStateEvent(boolean screenOn) {
        this.screenOn = screenOn;
    }
}
