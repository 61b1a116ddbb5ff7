/*
 * A permission screen that asks only for precise location, with its title, action and message
 * texts taken from the location resources.
 */
package app.screens;

import app.packages.PermissionRequester;
import app.resources.ResourceIds;

public class FineLocationPermissionFragment extends PermissionFragment {
    @Override // app.screens.PermissionFragment
    protected PermissionRequester createPermissionHelper() {
        // A single permission string; PermissionFragment decides when to ask for it and when to
        // skip the screen.
        return new PermissionRequester(this, "android.permission.ACCESS_FINE_LOCATION");
    }

    @Override // app.screens.PermissionFragment
    protected int getTitleResId() {
        return ResourceIds.fineLocationTitle;
    }

    @Override // app.screens.PermissionFragment
    protected int getActionResId() {
        return ResourceIds.fineLocationAction;
    }

    @Override // app.screens.PermissionFragment
    protected int getMessageResId() {
        return ResourceIds.fineLocationMessage;
    }
}
