package app.notification;

import app.resources.IdIds;

/**
 * The ids of the app's notifications that other parts cancel.
 */
public final class NotificationIds {
    /** The notification that asks to finish an enrollment (EnrollAction). */
    public static final int DEVICE_ENROLLMENT = IdIds.enrollment_notification;

    private NotificationIds() {
    }
}
