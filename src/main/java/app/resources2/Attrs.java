package app.resources2;

/**
 * Theme attributes the screens resolve.
 */
public final class Attrs {
    private Attrs() {
    }

    /** The theme's status bar colour. */
    public static int statusBarColor = android.R.attr.statusBarColor;
}
