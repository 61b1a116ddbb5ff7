package widgets;

import androidx.appcompat.widget.Toolbar;

/**
 * Puts a menu into a toolbar and hands its clicks to a listener.
 */
public class ToolbarMenuHelper {

    private final int menuRes;

    public ToolbarMenuHelper(int menuRes) {
        this.menuRes = menuRes;
    }

    public void setup(Toolbar toolbar, Toolbar.OnMenuItemClickListener listener) {
        toolbar.getMenu().clear();
        toolbar.inflateMenu(menuRes);
        toolbar.setOnMenuItemClickListener(listener);
    }
}
