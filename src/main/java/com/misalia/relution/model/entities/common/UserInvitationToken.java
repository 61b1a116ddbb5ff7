/*
 * Holds invitation fields that Gson fills from the JSON keys userUuid, organizationName, password,
 * host and email. The private fields have no setters and no constructor, so only reflection sets
 * them, and any key missing from the JSON leaves its field null.
 */
package com.misalia.relution.model.entities.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserInvitationToken {

    @SerializedName("userUuid")
    @Expose
    private String userUuid;

    @SerializedName("organizationName")
    @Expose
    private String organizationName;

    @SerializedName("password")
    @Expose
    private String password;

    @SerializedName("host")
    @Expose
    private String host;

    @SerializedName("email")
    @Expose
    private String email;

    public String getEmail() {
        return email;
    }

    public String getHost() {
        return host;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getPassword() {
        return password;
    }

    public String getUserUuid() {
        return userUuid;
    }

}
