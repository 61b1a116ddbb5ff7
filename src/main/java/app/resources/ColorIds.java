/*
 * Holds color resource ids as static int fields for other code to read. There are ten literal ids,
 * each named after the low 16 bits of its value in hex, followed by aliases that read fields of
 * R.color.
 */
package app.resources;

/**
 * Resource ids of one resource type, each field named after the hex entry index of its id.
 */
public abstract class ColorIds {
    /**
     * Example: 2131099699 is 0x7F060033, and its last four hex digits, 0033, are the name suffix;
     * 0076 likewise gives 2131099766 on the next field.
     */
    public static int color_0033 = 2131099699;
    public static int color_0076 = 2131099766;
    public static int color_031d = 2131100445;
    public static int color_031e = 2131100446;
    public static int color_031f = 2131100447;
    public static int color_0320 = 2131100448;
    public static int color_0321 = 2131100449;
    public static int color_0339 = 2131100473;
    public static int color_0350 = 2131100496;
    public static int color_0357 = 2131100503;
    /**
     * Aliases from here on are not checked against the literals above, and compliant, pending and
     * violated read three separate R entries.
     */
    public static int button_tint = com.misalia.relution.R.color.button_tint;
    public static int statusBar = com.misalia.relution.R.color.relution_status_bar;
    public static int database_status_bar = com.misalia.relution.R.color.database_status_bar;
    public static int prefixDefault = com.misalia.relution.R.color.prefixDefault;
    public static int prefixError = com.misalia.relution.R.color.prefixError;
    public static int highlightColor = com.misalia.relution.R.color.highlightColor;
    public static int violated = com.misalia.relution.R.color.violated;
    public static int pending = com.misalia.relution.R.color.pending;
    public static int compliant = com.misalia.relution.R.color.compliant;
    public static int compliance_timestamp = com.misalia.relution.R.color.compliance_timestamp;
    public static int list_text = com.misalia.relution.R.color.list_text;
}
