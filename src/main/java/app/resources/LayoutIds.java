/*
 * Holds layout resource ids, along with several string ids and one array id, as static int fields:
 * one literal id, then aliases that read fields of R.
 */
package app.resources;

/**
 * Resource ids of one resource type, each field named after the hex entry index of its id.
 */
public abstract class LayoutIds {
    /**
     * 2130903040 is 0x7F030000, so the suffix 0000 is entry index zero of this type.
     */
    public static int layout_0000 = 2130903040;
    public static int activity_kiosk = com.misalia.relution.R.layout.activity_kiosk;
    public static int activity_kiosk_folder = com.misalia.relution.R.layout.activity_kiosk_folder;
    public static int activity_kiosk_onboarding = com.misalia.relution.R.layout.activity_kiosk_onboarding;
    /**
     * The page_* fields in this class read R.string, not R.layout, so they hold string ids and
     * need a string lookup rather than layout inflation.
     */
    public static int page_kiosk_id = com.misalia.relution.R.string.page_kiosk_id;
    public static int page_kiosk_overlay = com.misalia.relution.R.string.page_kiosk_overlay;
    public static int page_kiosk_settings = com.misalia.relution.R.string.page_kiosk_settings;
    public static int page_kiosk_usage_stats = com.misalia.relution.R.string.page_kiosk_usage_stats;
    public static int activity_managed_apps = com.misalia.relution.R.layout.activity_managed_apps;
    public static int activitySplash = com.misalia.relution.R.layout.activity_splash;
    public static int page_device_admin = com.misalia.relution.R.string.page_device_admin;
    public static int page_enrollment = com.misalia.relution.R.string.page_enrollment;
    public static int page_enrollment_code = com.misalia.relution.R.string.page_enrollment_code;
    public static int page_installed_apps = com.misalia.relution.R.string.page_installed_apps;
    public static int page_landing = com.misalia.relution.R.string.page_landing;
    public static int page_passcode = com.misalia.relution.R.string.page_passcode;
    /**
     * serverUrls reads R.array, so it must be resolved with an array lookup.
     */
    public static int serverUrls = com.misalia.relution.R.array.server_urls;
    public static int activitySwitchSession = com.misalia.relution.R.layout.activity_switch_session;
}
