package com.misalia.relution.net.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Whether the server holds an open enrollment for this platform.
 */
public class OpenEnrollmentResponse extends BaseResponse {
    @Expose
    @SerializedName("hasOpenEnrollments")
    private boolean hasOpenEnrollments;

    public boolean hasOpenEnrollments() {
        return hasOpenEnrollments;
    }
}
