/*
 * Static aliases for dimension resource ids from R. The fields are not final, so each holds the
 * value copied when the class initializes.
 */
package app.resources2;

public abstract class Dimen {
    public static int textTiny = R.dimen.text_tiny;
    public static int textXsmall = R.dimen.text_xsmall;
    public static int textSmall = R.dimen.text_small;
    public static int textMedium = R.dimen.text_medium;
    public static int textLarge = R.dimen.text_large;
    public static int listContentPadding = R.dimen.list_content_padding;
    public static int richNotificationElementPadding = R.dimen.rich_notification_element_padding;
    public static int richNotificationHeaderMargin = R.dimen.rich_notification_header_margin;
    public static int richNotificationLargeIconMargin = R.dimen.rich_notification_large_icon_margin;
}
