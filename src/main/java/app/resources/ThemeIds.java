/*
 * Holds static style IDs: one integer literal and one read from the generated R class.
 */
package app.resources;

public abstract class ThemeIds {
    public static int THEME_2131952267 = 2131952267;
    public static int kiosk_folder_theme = com.misalia.relution.R.style.kiosk_folder_theme;
}
