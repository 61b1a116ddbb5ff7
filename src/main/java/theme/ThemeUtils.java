package theme;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.misalia.relution.Relution;

/**
 * Values of the app's theme.
 */
public final class ThemeUtils {

    private ThemeUtils() {
    }

    /**
     * The theme's divider between list items.
     */
    public static Drawable getListDivider() {
        TypedArray attributes = Relution.getInstance().obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        try {
            return attributes.getDrawable(0);
        } finally {
            attributes.recycle();
        }
    }
}
