package events;

/**
 * Posted sticky on the event bus when the device is connected again (ConnectionEvents.refresh).
 */
public class ConnectedEvent {
}
