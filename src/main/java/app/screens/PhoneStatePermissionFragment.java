/*
 * A permission screen for phone state; on Android O and later it also asks for phone numbers in
 * the same request.
 */
package app.screens;

import app.packages.PermissionRequester;
import app.resources.ResourceIds;

import android.os.Build;

public class PhoneStatePermissionFragment extends PermissionFragment {
    @Override // app.screens.PermissionFragment
    protected PermissionRequester createPermissionHelper() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // READ_PHONE_NUMBERS exists only from API 26, so older devices request phone state
            // alone.
            return new PermissionRequester(this, "android.permission.READ_PHONE_STATE", "android.permission.READ_PHONE_NUMBERS");
        }
        return new PermissionRequester(this, "android.permission.READ_PHONE_STATE");
    }

    @Override // app.screens.PermissionFragment
    protected int getTitleResId() {
        // Title, action and message texts are read by PermissionFragment when it builds the view.
        return ResourceIds.phoneStateTitle;
    }

    @Override // app.screens.PermissionFragment
    protected int getActionResId() {
        return ResourceIds.phoneStateAction;
    }

    @Override // app.screens.PermissionFragment
    protected int getMessageResId() {
        return ResourceIds.phoneStateMessage;
    }
}
