/*
 * A permission screen that asks for the notification-posting permission, with its own title,
 * action and message texts filled in by PermissionFragment.
 */
package app.screens;

import app.packages.PermissionRequester;
import app.resources.ResourceIds;

public class NotificationPermissionFragment extends PermissionFragment {
    @Override // app.screens.PermissionFragment
    protected PermissionRequester createPermissionHelper() {
        // PermissionFragment skips this screen when the helper reports that no request is needed.
        return new PermissionRequester(this, "android.permission.POST_NOTIFICATIONS");
    }

    @Override // app.screens.PermissionFragment
    protected int getTitleResId() {
        return ResourceIds.notificationTitle;
    }

    @Override // app.screens.PermissionFragment
    protected int getActionResId() {
        return ResourceIds.notificationAction;
    }

    @Override // app.screens.PermissionFragment
    protected int getMessageResId() {
        return ResourceIds.notificationMessage;
    }
}
