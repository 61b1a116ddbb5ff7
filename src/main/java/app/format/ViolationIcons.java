package app.format;

import app.resources.ResourceIds;

/**
 * The text that names a compliance status in a property row.
 */
public final class ViolationIcons {

    private ViolationIcons() {
    }

    /** The label of the status, as a string resource; an unknown status counts as compliant. */
    public static int getIcon(String status) {
        if ("VIOLATED".equals(status)) {
            return ResourceIds.compliance_status_violated;
        } else if ("PENDING".equals(status)) {
            return ResourceIds.compliance_status_pending;
        } else if ("NOTICE".equals(status)) {
            return ResourceIds.compliance_status_notice;
        }
        return ResourceIds.compliance_status_compliant;
    }
}
