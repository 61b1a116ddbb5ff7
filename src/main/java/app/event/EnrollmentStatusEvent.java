package app.event;

/**
 * Posted when the device administrator or the licence of the device changed: the wizard's
 * device-admin page checks its state again.
 */
public class EnrollmentStatusEvent {
}
