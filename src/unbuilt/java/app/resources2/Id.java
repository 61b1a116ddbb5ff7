/*
 * Static aliases for view id resources from R, with snake_case resource names turned into
 * camelCase fields. Callers read these instead of R directly. The fields are not final, so each
 * holds the R value copied when the class initializes, unless it is reassigned later. Two fields
 * may differ in name only where R does.
 */
package app.resources2;

public abstract class Id {
    public static int accept = R.id.accept;
    public static int cancel = R.id.cancel;
    public static int call = R.id.call;
    public static int condition = R.id.condition;
    public static int description = R.id.description;
    public static int digest = R.id.digest;
    public static int requiredAppList = R.id.requiredAppList;
    public static int state = R.id.state;
    public static int statusText = R.id.statusText;
    public static int value = R.id.value;
    public static int allInclusivePackage = R.id.allInclusivePackage;
    public static int collapseAction = R.id.collapse_action;
    public static int expandActivitiesButton = R.id.expand_activities_button;
    public static int info = R.id.info;
    public static int line3 = R.id.line3;
    public static int normal = R.id.normal;
    public static int rightSide = R.id.right_side;
    public static int statusBarLatestEventContent = R.id.status_bar_latest_event_content;
    public static int text2 = R.id.text2;
    public static int time = R.id.time;
    public static int title = R.id.title;
    public static int titleTemplate = R.id.title_template;
    public static int top = R.id.top;
    public static int topDivider = R.id.top_divider;
    public static int bottomBar = R.id.bottomBar;
    public static int content = R.id.content;
    public static int phoneNumberInPixel = R.id.phone_number_in_pixel;
    public static int deviceInfo = R.id.device_info;
    public static int appIcon = R.id.app_icon;
    public static int notificationBigText = R.id.notification_big_text;
    public static int notificationBigTextExpanded = R.id.notification_big_text_expanded;
    public static int eventTime = R.id.event_time;
}
