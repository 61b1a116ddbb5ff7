package widgets;

import android.graphics.drawable.Drawable;
import android.view.MenuItem;

/**
 * Menu item helpers.
 */
public final class MenuItemHelper {

    private MenuItemHelper() {
    }

    /**
     * Sets or, with null, clears the item's icon, so that it shows its title.
     */
    public static void setIcon(MenuItem item, Drawable icon) {
        item.setIcon(icon);
    }
}
