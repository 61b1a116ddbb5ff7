package enrollment;

import app.action.EnrollmentType;

/**
 * Receives the enrolment type that the server assigns to the device.
 */
public interface EnrollmentCallback {

    void onResult(EnrollmentType enrollmentType);
}
