package com.misalia.relution.model.entities.common;

/**
 * What the user enters on the invitation pages: names, the user name and the new password.
 */
public class UserRegistrationData {

    private String firstName;
    private String lastName;
    private String username;
    private String newPassword;
    private boolean save;

    /** Starts from the invitation: the user name is the invited email until the user changes it. */
    public void initialize(UserInvitationToken token) {
        this.username = token.getEmail();
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public boolean isSave() {
        return save;
    }

    public void setSave(boolean save) {
        this.save = save;
    }
}
