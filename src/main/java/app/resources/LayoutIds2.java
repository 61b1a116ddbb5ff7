/*
 * Holds static, reassignable resource IDs: one integer literal and one read from the generated R
 * class.
 */
package app.resources;

public abstract class LayoutIds2 {
    public static int LAYOUT_2132082691 = 2132082691;
    public static int SETTINGS = com.misalia.relution.R.xml.settings;
}
