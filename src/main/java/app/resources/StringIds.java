/*
 * Holds string resource ids, mixed with many layout ids, as static int fields. There are
 * seventy-two literal ids, each named after the low 16 bits of its value in hex, followed by
 * aliases that read fields of R. The nested group an alias reads, R.string or R.layout, decides
 * the lookup it needs, whatever the Java name suggests. Several aliases read the same layout entry
 * and therefore hold equal values.
 */
package app.resources;

/**
 * Resource ids of one resource type, each field named after the hex entry index of its id.
 */
public abstract class StringIds {
    /**
     * 2131492892 is 0x7F0C001C, whose last four hex digits, 001c, are the name suffix; the run
     * continues one by one to 0039.
     */
    public static int string_001c = 2131492892;
    public static int string_001d = 2131492893;
    public static int string_001e = 2131492894;
    public static int string_001f = 2131492895;
    public static int string_0020 = 2131492896;
    public static int string_0021 = 2131492897;
    public static int string_0022 = 2131492898;
    public static int string_0023 = 2131492899;
    public static int string_0024 = 2131492900;
    public static int string_0025 = 2131492901;
    public static int string_0026 = 2131492902;
    public static int string_0027 = 2131492903;
    public static int string_0028 = 2131492904;
    public static int string_0029 = 2131492905;
    public static int string_002a = 2131492906;
    public static int string_002b = 2131492907;
    public static int string_002c = 2131492908;
    public static int string_002d = 2131492909;
    public static int string_002e = 2131492910;
    public static int string_002f = 2131492911;
    public static int string_0030 = 2131492912;
    public static int string_0031 = 2131492913;
    public static int string_0032 = 2131492914;
    public static int string_0033 = 2131492915;
    public static int string_0034 = 2131492916;
    public static int string_0035 = 2131492917;
    public static int string_0036 = 2131492918;
    public static int string_0037 = 2131492919;
    public static int string_0038 = 2131492920;
    public static int string_0039 = 2131492921;
    /**
     * Indexes 003a to 0049 have no fields, so the run restarts here at 004a, value 2131492938, and
     * goes on to 005e.
     */
    public static int string_004a = 2131492938;
    public static int string_004b = 2131492939;
    public static int string_004c = 2131492940;
    public static int string_004d = 2131492941;
    public static int string_004e = 2131492942;
    public static int string_004f = 2131492943;
    public static int string_0050 = 2131492944;
    public static int string_0051 = 2131492945;
    public static int string_0052 = 2131492946;
    public static int string_0053 = 2131492947;
    public static int string_0054 = 2131492948;
    public static int string_0055 = 2131492949;
    public static int string_0056 = 2131492950;
    public static int string_0057 = 2131492951;
    public static int string_0058 = 2131492952;
    public static int string_0059 = 2131492953;
    public static int string_005a = 2131492954;
    public static int string_005b = 2131492955;
    public static int string_005c = 2131492956;
    public static int string_005d = 2131492957;
    public static int string_005e = 2131492958;
    /**
     * 005f to 0062 are skipped, and 0063 to 0068 follow.
     */
    public static int string_0063 = 2131492963;
    public static int string_0064 = 2131492964;
    public static int string_0065 = 2131492965;
    public static int string_0066 = 2131492966;
    public static int string_0067 = 2131492967;
    public static int string_0068 = 2131492968;
    /**
     * The indexes jump from 0068 to 00a8: 0x00a8 is 168, giving 2131492864 + 168 = 2131493032.
     */
    public static int string_00a8 = 2131493032;
    public static int string_00a9 = 2131493033;
    public static int string_00aa = 2131493034;
    public static int string_00ab = 2131493035;
    /**
     * 00ac has no field between 00ab and 00ad.
     */
    public static int string_00ad = 2131493037;
    public static int string_00ae = 2131493038;
    public static int string_00af = 2131493039;
    public static int string_00b0 = 2131493040;
    public static int string_00b1 = 2131493041;
    public static int string_00b2 = 2131493042;
    public static int string_00b3 = 2131493043;
    public static int string_00b4 = 2131493044;
    /**
     * 00b5 to 00b8 are skipped; 00bb, or 2131493051, is the last literal string index here.
     */
    public static int string_00b9 = 2131493049;
    public static int string_00ba = 2131493050;
    public static int string_00bb = 2131493051;
    /**
     * Aliases start here and mix types: activity_passcode, fragment_kiosk,
     * fragment_settings_toggle and item_managed_app read R.layout, while the kiosk_disable_*
     * fields read R.string.
     */
    public static int activity_passcode = com.misalia.relution.R.layout.activity_passcode;
    public static int fragment_kiosk = com.misalia.relution.R.layout.fragment_kiosk;
    public static int fragment_settings_toggle = com.misalia.relution.R.layout.fragment_settings_toggle;
    public static int kiosk_disable_confirm = com.misalia.relution.R.string.kiosk_disable_confirm;
    public static int kiosk_disable_message = com.misalia.relution.R.string.kiosk_disable_message;
    public static int kiosk_disable_title = com.misalia.relution.R.string.kiosk_disable_title;
    public static int item_managed_app = com.misalia.relution.R.layout.item_managed_app;
    // list rows (layouts) and wizard page titles (strings)
    public static int listTitle = com.misalia.relution.R.layout.row_database_property;
    /**
     * listSubtitle, TABLE_COLUMNS and supportListTitle all read row_database_caption, so they also
     * share one value.
     */
    public static int listSubtitle = com.misalia.relution.R.layout.row_database_caption;
    public static int TABLE_NAME = com.misalia.relution.R.layout.row_database_property;
    public static int TABLE_COLUMNS = com.misalia.relution.R.layout.row_database_caption;
    public static int DEBUG_DATABASE = com.misalia.relution.R.layout.fragment_debug_database;
    public static int activity_consent_and_permissions = com.misalia.relution.R.layout.activity_consent_and_permissions;
    /**
     * page_migration_info, page_status and page_migration read R.string, unlike the layouts around
     * them.
     */
    public static int page_migration_info = com.misalia.relution.R.string.page_migration_info;
    public static int page_status = com.misalia.relution.R.string.page_status;
    public static int page_migration = com.misalia.relution.R.string.page_migration;
    public static int activity_action_detail = com.misalia.relution.R.layout.activity_action_detail;
    public static int row_action_log = com.misalia.relution.R.layout.row_action_log;
    /**
     * This is a string entry placed among layouts, so it needs a string lookup.
     */
    public static int knox_enrollment_back_disabled = com.misalia.relution.R.string.knox_enrollment_back_disabled;
    public static int item_policy = com.misalia.relution.R.layout.item_policy;
    public static int item_policy_info = com.misalia.relution.R.layout.item_policy_info;
    public static int activity_compliance = com.misalia.relution.R.layout.activity_compliance;
    public static int violation_list = com.misalia.relution.R.layout.row_database_property;
    /**
     * violation_list_empty reads a string, while violation_list in the field above reads a layout,
     * so the two names need different lookups.
     */
    public static int violation_list_empty = com.misalia.relution.R.string.violation_list_empty;
    public static int activity_policy_detail = com.misalia.relution.R.layout.activity_policy_detail;
    public static int supportListTitle = com.misalia.relution.R.layout.row_database_caption;
    public static int supportListText = com.misalia.relution.R.layout.row_database_property;
    // consent wizard pages (ConsentAndPermissionsActivity, AcceptTermsAndConditionsActivity; the pager ignores these titles)
    public static int fragment_terms_choice = com.misalia.relution.R.layout.fragment_terms_choice;
    /**
     * fragment_privacy reads the page_privacy string, while privacyLayout further down reads the
     * fragment_privacy layout, so the Java name of one matches the R name of the other.
     */
    public static int fragment_privacy = com.misalia.relution.R.string.page_privacy;
    // compliance, app control
    public static int activity_app_compliance = com.misalia.relution.R.layout.activity_app_compliance;
    public static int activity_compliance_overlay = com.misalia.relution.R.layout.activity_compliance_overlay;
    public static int activity_compliance_usage_stats = com.misalia.relution.R.layout.activity_compliance_usage_stats;
    public static int dialog_store_link = com.misalia.relution.R.layout.dialog_store_link;
    public static int fragment_managed_apps = com.misalia.relution.R.layout.fragment_managed_apps;
    public static int fragment_required_apps = com.misalia.relution.R.layout.fragment_required_apps;
    public static int item_policed_app = com.misalia.relution.R.layout.item_policed_app;
    public static int fragment_overlay_permission = com.misalia.relution.R.layout.fragment_overlay_permission;
    public static int fragment_usage_stats = com.misalia.relution.R.layout.fragment_usage_stats;
    public static int privacyLayout = com.misalia.relution.R.layout.fragment_privacy;
    /**
     * fragment_enrollment_code reads the layout of its own name, but enrollmentLayout on the next
     * field reads fragment_enrollment, so only the value shows which layout is meant.
     */
    public static int fragment_enrollment_code = com.misalia.relution.R.layout.fragment_enrollment_code;
    public static int enrollmentLayout = com.misalia.relution.R.layout.fragment_enrollment;
    public static int fragment_exit = com.misalia.relution.R.layout.fragment_exit;
    public static int fragment_legal_term = com.misalia.relution.R.layout.fragment_legal_term;
    /**
     * Reads the layout of the same name; the terms_pager and terms_tabs fields in IdIds read R.id
     * entries, not this layout.
     */
    public static int activity_accept_terms_and_conditions = com.misalia.relution.R.layout.activity_accept_terms_and_conditions;
}
