package com.misalia.relution.net.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.model.entities.mdm.Enrollment;

/**
 * The answer to a login: the authorization, and the enrollment the user may enroll this device
 * with.
 */
public class AuthenticationResponse extends AuthorizationResponse {
    @Expose
    @SerializedName("enrollment")
    private Enrollment enrollment;

    public Enrollment getEnrollment() {
        return enrollment;
    }
}
