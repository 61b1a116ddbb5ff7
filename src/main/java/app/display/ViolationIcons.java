package app.display;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources.DrawableIds;

import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.mdm.Violation;
import com.misalia.relution.model.policies.PolicyService;

/**
 * The icon and label of a violation status, and the views of a policy that show them.
 */
public final class ViolationIcons {

    private ViolationIcons() {
    }

    /** The state icon of the status; an unknown status counts as resolved. */
    public static int getIcon(String status) {
        if ("VIOLATED".equals(status)) {
            return DrawableIds.ic_state_error;
        } else if ("PENDING".equals(status)) {
            return DrawableIds.ic_state_pending;
        } else if ("NOTICE".equals(status)) {
            return DrawableIds.ic_state_info;
        }
        return DrawableIds.ic_state_ok;
    }

    /** The label of the status. */
    public static String forStatus(String status) {
        return Relution.getContext().getString(app.format.ViolationIcons.getIcon(status));
    }

    /** Shows the state of the policy; an incompatible policy shows it disabled. */
    public static void apply(ImageView icon, PolicyService service, Violation violation) {
        icon.setImageResource(service.isCompatible() ? getIcon(violation.getStatus()) : DrawableIds.ic_state_disabled);
    }

    public static void bindIcon(ImageView icon, PolicyService service, Violation violation) {
        apply(icon, service, violation);
    }

    /** Shows why the policy is in its state, or the state's label when there is no reason. */
    public static void bindTitle(TextView title, PolicyService service, Violation violation) {
        String description = violation.getDescription();
        title.setText(TextUtils.isEmpty(description) ? forStatus(violation.getStatus()) : description);
        title.setEnabled(service.isCompatible());
    }
}
