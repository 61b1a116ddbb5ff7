package com.misalia.relution.net.responses;

import com.misalia.relution.model.entities.mdm.Enrollment;

/**
 * The enrollments found for a passcode.
 */
public class EnrollmentResponse extends BaseResponseOfT<Enrollment> {
    /** The first enrollment, or null when none was found. */
    public Enrollment getFirstOrDefaultResult() {
        return getFirstResult();
    }
}
