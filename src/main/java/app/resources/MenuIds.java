package app.resources;

/**
 * Resource ids of one resource type, each field named after the hex entry index of its id.
 */
public abstract class MenuIds {
    /**
     * 2131689472 is 0x7F0F0000, this type's base with index zero.
     */
    public static int menu_0000 = 2131689472;
    public static int NOTIFICATION_ICON = com.misalia.relution.R.drawable.ic_notification;
    public static int pushNotificationId = com.misalia.relution.R.drawable.ic_notification;
    public static int dashboard = com.misalia.relution.R.menu.dashboard;
}
