/*
 * Holds id resource values as static int fields for other code to read. The first group consists
 * of literal ids whose names give each value's low 16 bits in hex; they are listed in rising
 * order, with gaps wherever an index has no field. The second group reads fields of R.id. Some
 * aliases read the same R entry as another field and so hold equal values, which makes those names
 * interchangeable in any comparison or lookup. None of the fields is final, so none is a
 * compile-time constant.
 */
package app.resources;

/**
 * Resource ids of one resource type, each field named after the hex entry index of its id.
 */
public abstract class IdIds {
    /**
     * Every literal here is 0x7F090000 (2131296256) plus its entry index, so 003c, which is 60,
     * yields 2131296316.
     */
    public static int id_003c = 2131296316;
    public static int id_003d = 2131296317;
    public static int id_003e = 2131296318;
    /**
     * Index 003f has no field, so the value rises by two from id_003e to id_0040.
     */
    public static int id_0040 = 2131296320;
    public static int id_0041 = 2131296321;
    /**
     * Indexes are skipped between 0045 and 004a and again before 004c; only the listed indexes
     * exist as fields.
     */
    public static int id_0045 = 2131296325;
    public static int id_004a = 2131296330;
    public static int id_004c = 2131296332;
    /**
     * This is a contiguous run of nine, 005c through 0064, with each value one higher than the
     * last and ending at 2131296356.
     */
    public static int id_005c = 2131296348;
    public static int id_005d = 2131296349;
    public static int id_005e = 2131296350;
    public static int id_005f = 2131296351;
    public static int id_0060 = 2131296352;
    public static int id_0061 = 2131296353;
    public static int id_0062 = 2131296354;
    public static int id_0063 = 2131296355;
    public static int id_0064 = 2131296356;
    /**
     * Another contiguous run of nine, 006e to 0076, starts here; 0x006e is 110, giving 2131296366.
     */
    public static int id_006e = 2131296366;
    public static int id_006f = 2131296367;
    public static int id_0070 = 2131296368;
    public static int id_0071 = 2131296369;
    public static int id_0072 = 2131296370;
    public static int id_0073 = 2131296371;
    public static int id_0074 = 2131296372;
    public static int id_0075 = 2131296373;
    public static int id_0076 = 2131296374;
    /**
     * 0x00a0 is 160, so this id is 2131296256 + 160 = 2131296416; the run continues to 00a9, and
     * 00aa is skipped.
     */
    public static int id_00a0 = 2131296416;
    public static int id_00a1 = 2131296417;
    public static int id_00a2 = 2131296418;
    public static int id_00a3 = 2131296419;
    public static int id_00a4 = 2131296420;
    public static int id_00a5 = 2131296421;
    public static int id_00a6 = 2131296422;
    public static int id_00a7 = 2131296423;
    public static int id_00a8 = 2131296424;
    public static int id_00a9 = 2131296425;
    public static int id_00ab = 2131296427;
    /**
     * 00af, 00b7 and 00c1 each stand alone, separated by indexes that have no field.
     */
    public static int id_00af = 2131296431;
    public static int id_00b7 = 2131296439;
    public static int id_00c1 = 2131296449;
    /**
     * 00cd to 00cf form a run of three, followed by a second run from 00d7 to 00da.
     */
    public static int id_00cd = 2131296461;
    public static int id_00ce = 2131296462;
    public static int id_00cf = 2131296463;
    public static int id_00d7 = 2131296471;
    public static int id_00d8 = 2131296472;
    public static int id_00d9 = 2131296473;
    public static int id_00da = 2131296474;
    /**
     * The longest literal run starts here: 00f1 through 0108 with no gap, twenty-four fields whose
     * values climb from 2131296497 to 2131296520.
     */
    public static int id_00f1 = 2131296497;
    public static int id_00f2 = 2131296498;
    public static int id_00f3 = 2131296499;
    public static int id_00f4 = 2131296500;
    public static int id_00f5 = 2131296501;
    public static int id_00f6 = 2131296502;
    public static int id_00f7 = 2131296503;
    public static int id_00f8 = 2131296504;
    public static int id_00f9 = 2131296505;
    public static int id_00fa = 2131296506;
    public static int id_00fb = 2131296507;
    public static int id_00fc = 2131296508;
    public static int id_00fd = 2131296509;
    public static int id_00fe = 2131296510;
    public static int id_00ff = 2131296511;
    public static int id_0100 = 2131296512;
    public static int id_0101 = 2131296513;
    public static int id_0102 = 2131296514;
    public static int id_0103 = 2131296515;
    public static int id_0104 = 2131296516;
    public static int id_0105 = 2131296517;
    public static int id_0106 = 2131296518;
    public static int id_0107 = 2131296519;
    public static int id_0108 = 2131296520;
    /**
     * 0109 has no field; this run goes from 010a to 011a, skips 011b, and resumes from 011c to
     * 0123.
     */
    public static int id_010a = 2131296522;
    public static int id_010b = 2131296523;
    public static int id_010c = 2131296524;
    public static int id_010d = 2131296525;
    public static int id_010e = 2131296526;
    public static int id_010f = 2131296527;
    public static int id_0110 = 2131296528;
    public static int id_0111 = 2131296529;
    public static int id_0112 = 2131296530;
    public static int id_0113 = 2131296531;
    public static int id_0114 = 2131296532;
    public static int id_0115 = 2131296533;
    public static int id_0116 = 2131296534;
    public static int id_0117 = 2131296535;
    public static int id_0118 = 2131296536;
    public static int id_0119 = 2131296537;
    public static int id_011a = 2131296538;
    public static int id_011c = 2131296540;
    public static int id_011d = 2131296541;
    public static int id_011e = 2131296542;
    public static int id_011f = 2131296543;
    public static int id_0120 = 2131296544;
    public static int id_0121 = 2131296545;
    public static int id_0122 = 2131296546;
    public static int id_0123 = 2131296547;
    /**
     * 0137 is 311 in decimal, giving 2131296256 + 311 = 2131296567.
     */
    public static int id_0137 = 2131296567;
    public static int id_0147 = 2131296583;
    public static int id_0150 = 2131296592;
    public static int id_0151 = 2131296593;
    /**
     * 015a to 015c and 0160 to 0162 are two separate runs of three.
     */
    public static int id_015a = 2131296602;
    public static int id_015b = 2131296603;
    public static int id_015c = 2131296604;
    public static int id_0160 = 2131296608;
    public static int id_0161 = 2131296609;
    public static int id_0162 = 2131296610;
    /**
     * 016a to 0171 is a run of eight fields with no gap; 0172 is then skipped before 0173.
     */
    public static int id_016a = 2131296618;
    public static int id_016b = 2131296619;
    public static int id_016c = 2131296620;
    public static int id_016d = 2131296621;
    public static int id_016e = 2131296622;
    public static int id_016f = 2131296623;
    public static int id_0170 = 2131296624;
    public static int id_0171 = 2131296625;
    public static int id_0173 = 2131296627;
    public static int id_0174 = 2131296628;
    public static int id_0179 = 2131296633;
    public static int id_017a = 2131296634;
    public static int id_017c = 2131296636;
    public static int id_017d = 2131296637;
    /**
     * 018e is skipped, so id_018d and id_018f differ by two.
     */
    public static int id_018d = 2131296653;
    public static int id_018f = 2131296655;
    public static int id_0190 = 2131296656;
    public static int id_0191 = 2131296657;
    public static int id_0192 = 2131296658;
    /**
     * 01ad and 01b5 have no fields in this stretch, which otherwise runs from 01ac to 01c2.
     */
    public static int id_01ac = 2131296684;
    public static int id_01ae = 2131296686;
    public static int id_01af = 2131296687;
    public static int id_01b0 = 2131296688;
    public static int id_01b1 = 2131296689;
    public static int id_01b2 = 2131296690;
    public static int id_01b3 = 2131296691;
    public static int id_01b4 = 2131296692;
    public static int id_01b6 = 2131296694;
    public static int id_01b7 = 2131296695;
    public static int id_01b8 = 2131296696;
    public static int id_01b9 = 2131296697;
    public static int id_01ba = 2131296698;
    public static int id_01bb = 2131296699;
    public static int id_01bc = 2131296700;
    public static int id_01bd = 2131296701;
    public static int id_01be = 2131296702;
    public static int id_01bf = 2131296703;
    public static int id_01c0 = 2131296704;
    public static int id_01c1 = 2131296705;
    public static int id_01c2 = 2131296706;
    /**
     * 01f6, 01fc and 01fd are absent between 01f3 and 0205.
     */
    public static int id_01f3 = 2131296755;
    public static int id_01f4 = 2131296756;
    public static int id_01f5 = 2131296757;
    public static int id_01f7 = 2131296759;
    public static int id_01f8 = 2131296760;
    public static int id_01f9 = 2131296761;
    public static int id_01fa = 2131296762;
    public static int id_01fb = 2131296763;
    public static int id_01fe = 2131296766;
    public static int id_01ff = 2131296767;
    public static int id_0200 = 2131296768;
    public static int id_0201 = 2131296769;
    public static int id_0202 = 2131296770;
    public static int id_0203 = 2131296771;
    public static int id_0204 = 2131296772;
    public static int id_0205 = 2131296773;
    /**
     * 0220 is 544, so its id is 2131296800; 0222 is skipped within the next four fields.
     */
    public static int id_0220 = 2131296800;
    public static int id_0221 = 2131296801;
    public static int id_0223 = 2131296803;
    public static int id_0224 = 2131296804;
    /**
     * 022b to 0233 is a run of nine with no gap.
     */
    public static int id_022b = 2131296811;
    public static int id_022c = 2131296812;
    public static int id_022d = 2131296813;
    public static int id_022e = 2131296814;
    public static int id_022f = 2131296815;
    public static int id_0230 = 2131296816;
    public static int id_0231 = 2131296817;
    public static int id_0232 = 2131296818;
    public static int id_0233 = 2131296819;
    /**
     * 0239 is skipped after 0238, and 023a to 023f follow without gaps.
     */
    public static int id_0238 = 2131296824;
    public static int id_023a = 2131296826;
    public static int id_023b = 2131296827;
    public static int id_023c = 2131296828;
    public static int id_023d = 2131296829;
    public static int id_023e = 2131296830;
    public static int id_023f = 2131296831;
    public static int id_024b = 2131296843;
    public static int id_024c = 2131296844;
    public static int id_024d = 2131296845;
    public static int id_024e = 2131296846;
    /**
     * 0267 has no field between 0266 and the run from 0268 to 026f.
     */
    public static int id_0266 = 2131296870;
    public static int id_0268 = 2131296872;
    public static int id_0269 = 2131296873;
    public static int id_026a = 2131296874;
    public static int id_026b = 2131296875;
    public static int id_026c = 2131296876;
    public static int id_026d = 2131296877;
    public static int id_026e = 2131296878;
    public static int id_026f = 2131296879;
    public static int id_0281 = 2131296897;
    public static int id_0282 = 2131296898;
    public static int id_0283 = 2131296899;
    public static int id_0284 = 2131296900;
    public static int id_028e = 2131296910;
    /**
     * 029b to 02a0 are consecutive; 02a1 and 02ab are skipped before the run ends at 02ac.
     */
    public static int id_029b = 2131296923;
    public static int id_029c = 2131296924;
    public static int id_029d = 2131296925;
    public static int id_029e = 2131296926;
    public static int id_029f = 2131296927;
    public static int id_02a0 = 2131296928;
    public static int id_02a2 = 2131296930;
    public static int id_02a3 = 2131296931;
    public static int id_02a4 = 2131296932;
    public static int id_02a5 = 2131296933;
    public static int id_02a6 = 2131296934;
    public static int id_02a7 = 2131296935;
    public static int id_02a8 = 2131296936;
    public static int id_02a9 = 2131296937;
    public static int id_02aa = 2131296938;
    public static int id_02ac = 2131296940;
    /**
     * 02bf and 02c2 are skipped between 02ba and 02c5.
     */
    public static int id_02ba = 2131296954;
    public static int id_02bb = 2131296955;
    public static int id_02bc = 2131296956;
    public static int id_02bd = 2131296957;
    public static int id_02be = 2131296958;
    public static int id_02c0 = 2131296960;
    public static int id_02c1 = 2131296961;
    public static int id_02c3 = 2131296963;
    public static int id_02c4 = 2131296964;
    public static int id_02c5 = 2131296965;
    /**
     * 02db and 02dd sit apart because 02dc has no field.
     */
    public static int id_02db = 2131296987;
    public static int id_02dd = 2131296989;
    public static int id_02f0 = 2131297008;
    public static int id_02f4 = 2131297012;
    public static int id_02f5 = 2131297013;
    /**
     * The highest literal, 02f6 (758), gives 0x7F0902F6 = 2131297014, well under
     * Integer.MAX_VALUE, so every literal in this class is a positive int.
     */
    public static int id_02f6 = 2131297014;
    /**
     * Aliases from here read R.id fields, and nothing in this class keeps them distinct from the
     * literal ids above.
     */
    public static int background = com.misalia.relution.R.id.background;
    public static int button_settings = com.misalia.relution.R.id.button_settings;
    public static int debug_info = com.misalia.relution.R.id.debug_info;
    public static int device_name = com.misalia.relution.R.id.device_name;
    public static int folder_name = com.misalia.relution.R.id.folder_name;
    public static int kiosk_grid = com.misalia.relution.R.id.kiosk_grid;
    /**
     * Each *_pager field in this class has a matching *_tabs field: kiosk, onboarding, consent,
     * app_compliance and terms.
     */
    public static int kiosk_pager = com.misalia.relution.R.id.kiosk_pager;
    public static int kiosk_tabs = com.misalia.relution.R.id.kiosk_tabs;
    public static int onboarding_pager = com.misalia.relution.R.id.onboarding_pager;
    public static int onboarding_tabs = com.misalia.relution.R.id.onboarding_tabs;
    public static int passcode_cancel = com.misalia.relution.R.id.passcode_cancel;
    public static int passcode_input = com.misalia.relution.R.id.passcode_input;
    public static int passcode_submit = com.misalia.relution.R.id.passcode_submit;
    public static int passcode_wait = com.misalia.relution.R.id.passcode_wait;
    public static int message_container = com.misalia.relution.R.id.message_container;
    public static int message_text = com.misalia.relution.R.id.message_text;
    public static int message_details = com.misalia.relution.R.id.message_details;
    public static int managed_apps_list = com.misalia.relution.R.id.managed_apps_list;
    public static int managed_app_icon = com.misalia.relution.R.id.managed_app_icon;
    public static int managed_app_label = com.misalia.relution.R.id.managed_app_label;
    public static int managed_app_button = com.misalia.relution.R.id.managed_app_button;
    public static int toolbar = com.misalia.relution.R.id.toolbar;
    /**
     * RECYCLER_VIEW reads debug_database_properties, not the recycler_view entry that the
     * recycler_view field reads further down.
     */
    public static int RECYCLER_VIEW = com.misalia.relution.R.id.debug_database_properties;
    public static int consent_pager = com.misalia.relution.R.id.consent_pager;
    public static int consent_tabs = com.misalia.relution.R.id.consent_tabs;
    /**
     * Both names end in NotificationId but read ordinary R.id entries,
     * migration_foreground_notification and migration_failed_notification; these are different
     * entries from migration_notification below.
     */
    public static int foregroundNotificationId = com.misalia.relution.R.id.migration_foreground_notification;
    public static int migrationFailedNotificationId = com.misalia.relution.R.id.migration_failed_notification;
    public static int action_name = com.misalia.relution.R.id.action_name;
    public static int action_date = com.misalia.relution.R.id.action_date;
    public static int action_description = com.misalia.relution.R.id.action_description;
    public static int action_duration = com.misalia.relution.R.id.action_duration;
    public static int action_log_list = com.misalia.relution.R.id.action_log_list;
    public static int action_log_time = com.misalia.relution.R.id.action_log_time;
    public static int action_log_message = com.misalia.relution.R.id.action_log_message;
    public static int message_notification = com.misalia.relution.R.id.message_notification;
    public static int install_notification = com.misalia.relution.R.id.install_notification;
    /**
     * In this block the Java names differ from the R names: appInstallNotification reads
     * app_install_notification_id, NOTIFICATION_ID reads remove_app_notification, and
     * notificationIcon reads shortcut_notification, which is an R.id entry, not a drawable.
     */
    public static int appInstallNotification = com.misalia.relution.R.id.app_install_notification_id;
    public static int NOTIFICATION_ID = com.misalia.relution.R.id.remove_app_notification;
    public static int locate_notification = com.misalia.relution.R.id.locate_notification;
    public static int enrollment_notification = com.misalia.relution.R.id.enrollment_notification;
    /**
     * MIGRATION_NOTIFICATION further down reads this same entry, so both fields hold one value.
     */
    public static int migration_notification = com.misalia.relution.R.id.migration_notification;
    public static int notificationIcon = com.misalia.relution.R.id.shortcut_notification;
    public static int withdraw_notification = com.misalia.relution.R.id.withdraw_notification;
    public static int splashProgress = com.misalia.relution.R.id.splash_progress;
    public static int splashStatus = com.misalia.relution.R.id.splash_status;
    public static int splashVersion = com.misalia.relution.R.id.splash_version;
    /**
     * The fields from acceptButton through usernameField are in alphabetical order of their R
     * names, and each reads the entry with its own name; inserting a field in order keeps the
     * block easy to scan.
     */
    public static int acceptButton = com.misalia.relution.R.id.acceptButton;
    public static int button_exit = com.misalia.relution.R.id.button_exit;
    public static int button_grant = com.misalia.relution.R.id.button_grant;
    public static int cancelButton = com.misalia.relution.R.id.cancelButton;
    public static int crashReportsSwitch = com.misalia.relution.R.id.crashReportsSwitch;
    public static int declineButton = com.misalia.relution.R.id.declineButton;
    public static int enrollment_code_cancel = com.misalia.relution.R.id.enrollment_code_cancel;
    public static int enrollment_code_container = com.misalia.relution.R.id.enrollment_code_container;
    public static int enrollment_code_input = com.misalia.relution.R.id.enrollment_code_input;
    public static int enrollment_code_progress = com.misalia.relution.R.id.enrollment_code_progress;
    public static int enrollment_code_status = com.misalia.relution.R.id.enrollment_code_status;
    public static int enrollment_code_submit = com.misalia.relution.R.id.enrollment_code_submit;
    public static int formView = com.misalia.relution.R.id.formView;
    public static int infoButton = com.misalia.relution.R.id.infoButton;
    /**
     * notificationId further down reads this same entry, so the two fields are equal.
     */
    public static int knox_enrollment_notification = com.misalia.relution.R.id.knox_enrollment_notification;
    public static int legal_term_accept = com.misalia.relution.R.id.legal_term_accept;
    public static int legal_term_list = com.misalia.relution.R.id.legal_term_list;
    public static int legal_term_loading = com.misalia.relution.R.id.legal_term_loading;
    public static int legal_term_title = com.misalia.relution.R.id.legal_term_title;
    public static int loginButton = com.misalia.relution.R.id.loginButton;
    public static int logoView = com.misalia.relution.R.id.logoView;
    public static int negative_button = com.misalia.relution.R.id.negative_button;
    public static int notification_auto_enrollment = com.misalia.relution.R.id.notification_auto_enrollment;
    public static int passwordField = com.misalia.relution.R.id.passwordField;
    public static int positive_button = com.misalia.relution.R.id.positive_button;
    public static int privacyLink = com.misalia.relution.R.id.privacyLink;
    public static int progressView = com.misalia.relution.R.id.progressView;
    public static int rootLayout = com.misalia.relution.R.id.rootLayout;
    public static int serverUrlButton = com.misalia.relution.R.id.serverUrlButton;
    public static int serverUrlField = com.misalia.relution.R.id.serverUrlField;
    public static int usernameField = com.misalia.relution.R.id.usernameField;
    /**
     * statusText reads status_text, the same entry as the status_text field further down, so the
     * two names hold one value.
     */
    public static int statusGroup = com.misalia.relution.R.id.status_group;
    public static int statusText = com.misalia.relution.R.id.status_text;
    public static int statusDetail = com.misalia.relution.R.id.status_detail;
    /**
     * These four names read dashboard entries: screen15Item reads the settings entry, screen18Item
     * imprint, debugScreen8Item support and debugScreen1Item statistics; screen3Item further down
     * reads dashboard_store.
     */
    public static int screen15Item = com.misalia.relution.R.id.dashboard_settings;
    public static int screen18Item = com.misalia.relution.R.id.dashboard_imprint;
    public static int debugScreen8Item = com.misalia.relution.R.id.dashboard_support;
    public static int debugScreen1Item = com.misalia.relution.R.id.dashboard_statistics;
    /**
     * Every policy_* and compliance_* field from here through policy_transition reads the R entry
     * of its own name.
     */
    public static int policy_icon = com.misalia.relution.R.id.policy_icon;
    public static int policy_name = com.misalia.relution.R.id.policy_name;
    public static int policy_description = com.misalia.relution.R.id.policy_description;
    public static int policy_info_name = com.misalia.relution.R.id.policy_info_name;
    public static int policy_info_version = com.misalia.relution.R.id.policy_info_version;
    public static int compliance_progress = com.misalia.relution.R.id.compliance_progress;
    public static int policy_info_list = com.misalia.relution.R.id.policy_info_list;
    public static int policy_list = com.misalia.relution.R.id.policy_list;
    public static int compliance_status_icon = com.misalia.relution.R.id.compliance_status_icon;
    public static int compliance_status_title = com.misalia.relution.R.id.compliance_status_title;
    public static int compliance_status_detail = com.misalia.relution.R.id.compliance_status_detail;
    public static int policy_title = com.misalia.relution.R.id.policy_title;
    public static int policy_resolve = com.misalia.relution.R.id.policy_resolve;
    public static int policy_resolve_progress = com.misalia.relution.R.id.policy_resolve_progress;
    public static int policy_explanation = com.misalia.relution.R.id.policy_explanation;
    public static int policy_violations = com.misalia.relution.R.id.policy_violations;
    public static int policy_timeout = com.misalia.relution.R.id.policy_timeout;
    public static int policy_transition = com.misalia.relution.R.id.policy_transition;
    // compliance, app control and app blocker
    public static int continue_button = com.misalia.relution.R.id.continue_button;
    public static int app_compliance_pager = com.misalia.relution.R.id.app_compliance_pager;
    public static int app_compliance_tabs = com.misalia.relution.R.id.app_compliance_tabs;
    public static int text_title = com.misalia.relution.R.id.text_title;
    public static int edit_url = com.misalia.relution.R.id.edit_url;
    public static int button_copy = com.misalia.relution.R.id.button_copy;
    public static int list_content = com.misalia.relution.R.id.list_content;
    public static int swipe_refresh = com.misalia.relution.R.id.swipe_refresh;
    public static int progress = com.misalia.relution.R.id.progress;
    public static int recycler_view = com.misalia.relution.R.id.recycler_view;
    public static int loading_hint = com.misalia.relution.R.id.loading_hint;
    /**
     * This app_icon reads R.id, while DrawableIds has a field of the same name that reads the logo
     * drawable, so an import mix-up would silently pick the wrong one.
     */
    public static int app_icon = com.misalia.relution.R.id.app_icon;
    public static int app_name = com.misalia.relution.R.id.app_name;
    public static int app_subtitle = com.misalia.relution.R.id.app_subtitle;
    public static int progress_row = com.misalia.relution.R.id.progress_row;
    public static int progress_ring = com.misalia.relution.R.id.progress_ring;
    /**
     * Same entry as statusText above; changing only one of the two R references would make these
     * names diverge.
     */
    public static int status_text = com.misalia.relution.R.id.status_text;
    public static int action_button = com.misalia.relution.R.id.action_button;
    public static int permission_notification = com.misalia.relution.R.id.permission_notification;
    /**
     * Reads the same entry as migration_notification above, so both names are equal.
     */
    public static int MIGRATION_NOTIFICATION = com.misalia.relution.R.id.migration_notification;
    /**
     * PACKAGE_NOTIFICATION and notification_install on the next field read one entry, so they hold
     * equal values.
     */
    public static int PACKAGE_NOTIFICATION = com.misalia.relution.R.id.notification_install;
    public static int notification_install = com.misalia.relution.R.id.notification_install;
    public static int screen3Item = com.misalia.relution.R.id.dashboard_store;
    public static int terms_pager = com.misalia.relution.R.id.terms_pager;
    public static int terms_tabs = com.misalia.relution.R.id.terms_tabs;
    /**
     * notificationId reads knox_enrollment_notification, the same entry as the field of that name
     * above.
     */
    public static int notificationId = com.misalia.relution.R.id.knox_enrollment_notification;
    /**
     * Twelve switchSession* fields follow; each reads the snake_case entry with a switch_session_
     * prefix, for example switchSessionClearUsername reads switch_session_clear_username.
     */
    public static int switchSessionInput = com.misalia.relution.R.id.switch_session_input;
    public static int switchSessionLogo = com.misalia.relution.R.id.switch_session_logo;
    public static int switchSessionClearUsername = com.misalia.relution.R.id.switch_session_clear_username;
    public static int switchSessionUsername = com.misalia.relution.R.id.switch_session_username;
    public static int switchSessionClearPassword = com.misalia.relution.R.id.switch_session_clear_password;
    public static int switchSessionPassword = com.misalia.relution.R.id.switch_session_password;
    public static int switchSessionLoginButton = com.misalia.relution.R.id.switch_session_login_button;
    public static int switchSessionStatus = com.misalia.relution.R.id.switch_session_status;
    public static int switchSessionProgress = com.misalia.relution.R.id.switch_session_progress;
    public static int switchSessionProgressText = com.misalia.relution.R.id.switch_session_progress_text;
    public static int switchSessionBanner = com.misalia.relution.R.id.switch_session_banner;
    public static int switchSessionVersion = com.misalia.relution.R.id.switch_session_version;
}
