package com.misalia.relution.model.entities.mdm;

import com.misalia.relution.model.entities.EnrollmentInfo;

/**
 * Hears what an enrollment page learned: the enrollment info to go on with and the enrollment's
 * type.
 */
public interface EnrollmentHandler {
    void setEnrollmentInfo(EnrollmentInfo enrollmentInfo);

    void setType(String type);
}
