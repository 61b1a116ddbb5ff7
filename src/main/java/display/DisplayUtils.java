/*
 * Converts between dp and pixels and reads the display's size, density and orientation from the
 * system-wide resources, so no context is needed. Every method reads the metrics or configuration
 * again on each call, so results follow rotation and configuration changes. The many same-valued
 * methods are aliases of getScreenSize, widthPx and getContentWidth.
 */
package display;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Measures of the device's screen. The size class is the one of
 * {@link Configuration#SCREENLAYOUT_SIZE_MASK}: 1 small, 2 normal, 3 large, 4 xlarge.
 */
public final class DisplayUtils {

    /** Width of a centred list or content column on large screens. */
    private static final int CONTENT_WIDTH_DP = 600;

    private DisplayUtils() {
    }

    /**
     * Resources.getSystem describes the whole display and not any single activity's window or app
     * resource overrides.
     */
    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    private static Configuration configuration() {
        return Resources.getSystem().getConfiguration();
    }

    public static int dpToPx(float dp) {
        // Rounds to the nearest pixel: at density 2.75, 10dp is 27.5 and becomes 28.
        return Math.round(dp * metrics().density);
    }

    public static int dpToPx(int dp) {
        return dpToPx((float) dp);
    }

    public static int getScreenSize() {
        // Keeps only the size bits of screenLayout: 1 to 4, or 0 when the size is undefined.
        return configuration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    public static int getScreenSizeClass() {
        return getScreenSize();
    }

    public static int getScreenSizeCategory() {
        return getScreenSize();
    }

    public static int getScreenSizeGroup() {
        return getScreenSize();
    }

    public static int getSizeClass() {
        return getScreenSize();
    }

    public static int getScreenClass() {
        return getScreenSize();
    }

    public static int sizeGroup() {
        return getScreenSize();
    }

    public static int widthPx() {
        return metrics().widthPixels;
    }

    public static int getScreenWidth() {
        return widthPx();
    }

    public static int getDisplayWidth() {
        return widthPx();
    }

    public static int heightPx() {
        return metrics().heightPixels;
    }

    public static int widthDp() {
        // Integer pixels over a float density: 1080px at density 2.625 is about 411.4, rounded to
        // 411.
        return Math.round(widthPx() / metrics().density);
    }

    public static int heightDp() {
        return Math.round(heightPx() / metrics().density);
    }

    public static int dpi() {
        return metrics().densityDpi;
    }

    public static int orientation() {
        return configuration().orientation;
    }

    public static int getScreenShortSide() {
        return Math.min(widthPx(), heightPx());
    }

    /** The width of the content column: {@value #CONTENT_WIDTH_DP}dp, at most the short side. */
    public static int getContentWidth() {
        // At density 2, 600dp is 1200px; on a 1080 by 2340 screen the short side 1080 is smaller
        // and is returned.
        return Math.min(dpToPx(CONTENT_WIDTH_DP), getScreenShortSide());
    }

    public static int getListWidth() {
        return getContentWidth();
    }
}
