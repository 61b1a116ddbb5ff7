package com.misalia.relution.model.entities.mdm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An enrollment the server holds for a passcode: its type, platform and end of validity (epoch
 * milliseconds).
 */
public class Enrollment {
    @Expose
    @SerializedName("passcode")
    private String passcode;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("platform")
    private String platform;

    @Expose
    @SerializedName("validTo")
    private long validTo;

    public String getPasscode() {
        return passcode;
    }

    public String getType() {
        return type;
    }

    public String getPlatform() {
        return platform;
    }

    public long getValidTo() {
        return validTo;
    }
}
