/*
 * Holds drawable resource ids as static int fields: forty-two literal ids named after the hex
 * entry index in the low 16 bits of each value, then aliases that read R.drawable. The fields are
 * not final, so they are not constant expressions and cannot serve as switch case labels. Several
 * aliases read the same R entry and so hold equal values under different names.
 */
package app.resources;

/**
 * Resource ids of one resource type, each field named after the hex entry index of its id.
 */
public abstract class DrawableIds {
    /**
     * Worked example: 2131230841 is 0x7F080079, whose last four hex digits, 0079, give the name; a
     * new literal field should keep name and value paired the same way.
     */
    public static int drawable_0079 = 2131230841;
    public static int drawable_0088 = 2131230856;
    public static int drawable_0093 = 2131230867;
    public static int drawable_00a6 = 2131230886;
    public static int drawable_00b0 = 2131230896;
    /**
     * From 00db the indexes are nearly contiguous, but 00dc has no field, and 00e3 to 00e6 are
     * skipped before 00e7.
     */
    public static int drawable_00db = 2131230939;
    public static int drawable_00dd = 2131230941;
    public static int drawable_00de = 2131230942;
    public static int drawable_00df = 2131230943;
    public static int drawable_00e0 = 2131230944;
    public static int drawable_00e1 = 2131230945;
    public static int drawable_00e2 = 2131230946;
    public static int drawable_00e7 = 2131230951;
    public static int drawable_00e8 = 2131230952;
    public static int drawable_00e9 = 2131230953;
    public static int drawable_00ea = 2131230954;
    public static int drawable_00eb = 2131230955;
    public static int drawable_00ec = 2131230956;
    public static int drawable_00ed = 2131230957;
    public static int drawable_00ee = 2131230958;
    public static int drawable_00ef = 2131230959;
    /**
     * 00f9 is 249, so its value is 0x7F080000 plus 249, or 2131230969.
     */
    public static int drawable_00f9 = 2131230969;
    public static int drawable_00fa = 2131230970;
    public static int drawable_00fb = 2131230971;
    public static int drawable_00fd = 2131230973;
    public static int drawable_00fe = 2131230974;
    public static int drawable_0100 = 2131230976;
    public static int drawable_0103 = 2131230979;
    public static int drawable_0104 = 2131230980;
    public static int drawable_010d = 2131230989;
    public static int drawable_011d = 2131231005;
    public static int drawable_0124 = 2131231012;
    public static int drawable_0125 = 2131231013;
    public static int drawable_0126 = 2131231014;
    public static int drawable_012b = 2131231019;
    public static int drawable_012e = 2131231022;
    public static int drawable_0130 = 2131231024;
    public static int drawable_0131 = 2131231025;
    public static int drawable_0132 = 2131231026;
    public static int drawable_0133 = 2131231027;
    public static int drawable_0134 = 2131231028;
    /**
     * At 0135, or 2131231029, this is the highest literal drawable index in the class.
     */
    public static int drawable_0135 = 2131231029;
    /**
     * Aliases begin here; they read R fields, and nothing in this class keeps them apart from the
     * literal ids above.
     */
    public static int background = com.misalia.relution.R.drawable.background;
    public static int ic_kiosk_action = com.misalia.relution.R.drawable.ic_kiosk_action;
    public static int ic_kiosk_config = com.misalia.relution.R.drawable.ic_kiosk_config;
    public static int overlay_download = com.misalia.relution.R.drawable.overlay_download;
    public static int overlay_downloaded = com.misalia.relution.R.drawable.overlay_downloaded;
    public static int overlay_no_file = com.misalia.relution.R.drawable.overlay_no_file;
    public static int ic_airplane_mode = com.misalia.relution.R.drawable.ic_airplane_mode;
    /**
     * Five numbered data-state icons plus ic_data_state_other; this class holds no mapping from a
     * state number to one of them.
     */
    public static int ic_data_state_0 = com.misalia.relution.R.drawable.ic_data_state_0;
    public static int ic_data_state_1 = com.misalia.relution.R.drawable.ic_data_state_1;
    public static int ic_data_state_2 = com.misalia.relution.R.drawable.ic_data_state_2;
    public static int ic_data_state_3 = com.misalia.relution.R.drawable.ic_data_state_3;
    public static int ic_data_state_4 = com.misalia.relution.R.drawable.ic_data_state_4;
    public static int ic_data_state_other = com.misalia.relution.R.drawable.ic_data_state_other;
    public static int ic_status_ok = com.misalia.relution.R.drawable.ic_status_ok;
    public static int ic_status_warning = com.misalia.relution.R.drawable.ic_status_warning;
    public static int ic_status_error = com.misalia.relution.R.drawable.ic_status_error;
    /**
     * SUCCESS_ICON reads the same entry as ic_status_ok, and FAILURE_ICON the same as
     * ic_status_error, so comparing an id against either name of a pair matches both.
     */
    public static int SUCCESS_ICON = com.misalia.relution.R.drawable.ic_status_ok;
    public static int FAILURE_ICON = com.misalia.relution.R.drawable.ic_status_error;
    /**
     * imprintError reads ic_imprint_error and emptyState reads ic_actions_empty; because the Java
     * name and the R name differ, search for both when tracing use.
     */
    public static int imprintError = com.misalia.relution.R.drawable.ic_imprint_error;
    public static int emptyState = com.misalia.relution.R.drawable.ic_actions_empty;
    public static int ic_action_log_empty = com.misalia.relution.R.drawable.ic_action_log_empty;
    public static int ic_action_state_executed = com.misalia.relution.R.drawable.ic_action_state_executed;
    public static int ic_action_state_error = com.misalia.relution.R.drawable.ic_action_state_error;
    public static int ic_action_state_pending = com.misalia.relution.R.drawable.ic_action_state_pending;
    public static int ic_action_state_cancelled = com.misalia.relution.R.drawable.ic_action_state_cancelled;
    /**
     * The five ic_state_* fields read entries separate from the ic_status_* fields above, even
     * where the suffix is the same, as with ok and error.
     */
    public static int ic_state_ok = com.misalia.relution.R.drawable.ic_state_ok;
    public static int ic_state_info = com.misalia.relution.R.drawable.ic_state_info;
    public static int ic_state_disabled = com.misalia.relution.R.drawable.ic_state_disabled;
    public static int ic_state_error = com.misalia.relution.R.drawable.ic_state_error;
    public static int ic_state_pending = com.misalia.relution.R.drawable.ic_state_pending;
    public static int ic_compliant = com.misalia.relution.R.drawable.ic_compliant;
    public static int ic_non_compliant = com.misalia.relution.R.drawable.ic_non_compliant;
    public static int RESOLVE = com.misalia.relution.R.drawable.ic_policy_resolve;
    public static int TRANSITION = com.misalia.relution.R.drawable.ic_policy_transition;
    // app control lists
    public static int default_app_icon = com.misalia.relution.R.drawable.default_app_icon;
    public static int ic_list_error = com.misalia.relution.R.drawable.ic_list_error;
    /**
     * app_icon reads the logo entry of R.drawable; IdIds has a field with the same name that reads
     * R.id instead, so the two must not be swapped.
     */
    public static int app_icon = com.misalia.relution.R.drawable.logo;
    /**
     * ERROR_ICON is a third name for the ic_status_error entry, alongside ic_status_error and
     * FAILURE_ICON.
     */
    public static int ERROR_ICON = com.misalia.relution.R.drawable.ic_status_error;
    public static int buttonLoginBackground = com.misalia.relution.R.drawable.button_login_background;
    public static int buttonLogoutBackground = com.misalia.relution.R.drawable.button_logout_background;
}
