package com.misalia.relution.net.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.model.entities.Organization;
import com.misalia.relution.model.entities.User;

/**
 * The current authorization: the signed-in user and organization, none when not signed in.
 */
public class AuthorizationResponse extends BaseResponse {
    @Expose
    @SerializedName("user")
    private User user;

    @Expose
    @SerializedName("organization")
    private Organization organization;

    public User getUser() {
        return user;
    }

    public Organization getOrganization() {
        return organization;
    }
}
