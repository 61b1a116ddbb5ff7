/*
 * Static aliases for layout resource ids from R, with snake_case resource names written as
 * camelCase fields. The fields are not final, so each holds the value copied from R when the class
 * initializes. Callers that inflate a layout through these fields get that copied id.
 */
package app.resources2;

public abstract class Layout {
    public static int createSsoProfile = R.layout.create_sso_profile;
    public static int debugListItem = R.layout.debug_list_item;
    public static int declineMessageDialog = R.layout.decline_message_dialog;
    public static int notificationAction = R.layout.notification_action;
    public static int notificationTemplateBigMediaNarrowCustom = R.layout.notification_template_big_media_narrow_custom;
    public static int notificationTemplateCustomBig = R.layout.notification_template_custom_big;
    public static int notificationTemplateIconGroup = R.layout.notification_template_icon_group;
    public static int notificationTemplateMediaCustom = R.layout.notification_template_media_custom;
    public static int notificationTemplatePartChronometer = R.layout.notification_template_part_chronometer;
    public static int notificationTemplatePartTime = R.layout.notification_template_part_time;
    public static int offlineStorageNotificationBigText = R.layout.offline_storage_notification_big_text;
    public static int offlineStorageNotificationText = R.layout.offline_storage_notification_text;
    public static int pageDeployNotification = R.layout.page_deploy_notification;
    public static int permissionRequest = R.layout.permission_request;
    public static int richNotificationLayout = R.layout.rich_notification_layout;
    public static int richNotificationLayoutExpanded = R.layout.rich_notification_layout_expanded;
    public static int selectLogLevel = R.layout.select_log_level;
    public static int welcomeDialog = R.layout.welcome_dialog;
}
