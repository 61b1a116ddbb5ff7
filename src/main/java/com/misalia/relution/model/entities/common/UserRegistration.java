/*
 * Builds the registration payload from three sources: the email comes from the invitation
 * response, the old password from the invitation token, and the names, username, new password and
 * save flag from the entered data. Gson writes the annotated fields under the server's key names,
 * such as firstName as givenName and lastName as surname. All three constructor arguments are
 * dereferenced, so a null one throws NullPointerException.
 */
package com.misalia.relution.model.entities.common;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.net.responses.UserInvitationResponse;

/**
 * Wrapper class that combines the invitation token, the invitation response and the entered registration data
 */
public class UserRegistration {

    private final UserInvitationToken token;

    @SerializedName("email")
    @Expose()
    private final String email;

    @SerializedName("givenName")
    @Expose()
    private final String firstName;

    @SerializedName("surname")
    @Expose()
    private final String lastName;

    @SerializedName("username")
    @Expose()
    private final String username;

    @SerializedName("oldPassword")
    @Expose()
    private final String oldPassword;

    @SerializedName("newPassword")
    @Expose()
    private final String newPassword;

    private final boolean isSave;

    public UserRegistration(UserInvitationToken token, UserInvitationResponse response, UserRegistrationData registrationData) {

        this.token = token;

        this.email = response.getEmail();
        this.firstName = registrationData.getFirstName();
        this.lastName = registrationData.getLastName();
        String newUsername = registrationData.getUsername();
        // TextUtils.isEmpty is true for both null and "", so a blank entered username falls back
        // to the response email; for example, "" becomes the invited address.
        if (!TextUtils.isEmpty(newUsername)) {
            this.username = newUsername;
        } else {
            this.username = this.email;
        }
        this.oldPassword = token.getPassword();
        this.newPassword = registrationData.getNewPassword();

        this.isSave = registrationData.isSave();
    }

    /**
     * Returns the newly entered password; the token's password is kept only as oldPassword.
     */
    public String getPassword() {
        return this.newPassword;
    }

    public UserInvitationToken getToken() {
        return this.token;
    }

    public String getUsername() {
        return this.username;
    }

    public boolean isSave() {
        return this.isSave;
    }
}
