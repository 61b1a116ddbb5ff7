package com.misalia.relution.model.entities;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.Relution;

/**
 * The signed-in user, as the server's authorization names it.
 */
public class User {
    @Expose
    @SerializedName("uuid")
    private String uuid;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("givenName")
    private String givenName;

    @Expose
    @SerializedName("surname")
    private String surname;

    @Expose
    @SerializedName("email")
    private String email;

    /** True when the app is a debuggable build, which opens the debug functions. */
    public static boolean isAllowedToDebug() {
        return (Relution.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    /** Given name and surname, or the user name when neither is known. */
    public String getDisplayName() {
        String fullName = ((givenName == null ? "" : givenName) + " " + (surname == null ? "" : surname)).trim();
        return TextUtils.isEmpty(fullName) ? name : fullName;
    }

    /** The user name (the device overview's user row). */
    public String getUsername() {
        return name;
    }
}
