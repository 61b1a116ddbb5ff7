/*
 * Holds one passcode policy as read from JSON by Gson: each field is bound to the JSON key named
 * in its @SerializedName and is included because of @Expose, and Gson fills the fields by
 * reflection. The class only exposes getters. PasscodeConfigurationService reads them to write
 * device settings, build display rows and compare two policies for strictness.
 */
package com.misalia.relution.model.policies;

import app.resources.ResourceIds;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PasscodeConfiguration extends PolicyConfiguration
{
    /**
     * Quality name such as "COMPLEX", "NUMERIC" or "BIOMETRIC_WEAK". A null value means no quality
     * requirement when two policies are compared for strictness.
     */
    @SerializedName("quality")
    @Expose
    private String quality;

    /**
     * Expiration age in days; the service converts it with TimeUnit.DAYS, so 30 becomes 2592000000
     * ms.
     */
    @SerializedName("maxAge")
    @Expose
    private int maxAge;

    @SerializedName("passcodeHistory")
    @Expose
    private int passcodeHistory;

    @SerializedName("minLength")
    @Expose
    private int minLength;

    @SerializedName("minUpperCase")
    @Expose
    private int minUpperCase;

    @SerializedName("minLowerCase")
    @Expose
    private int minLowerCase;

    @SerializedName("minLetters")
    @Expose
    private int minLetters;

    @SerializedName("minNumeric")
    @Expose
    private int minNumeric;

    @SerializedName("minNonLetter")
    @Expose
    private int minNonLetter;

    @SerializedName("minSymbols")
    @Expose
    private int minSymbols;

    /**
     * Idle time in seconds before the screen locks; the service converts it with TimeUnit.SECONDS,
     * so 60 becomes 60000 ms.
     */
    @SerializedName("idleTime")
    @Expose
    private int idleTime;

    /**
     * Failed attempts before wipe; the service only writes it when it lies between 4 and 16
     * inclusive.
     */
    @SerializedName("maxFailedPasswordsForWipe")
    @Expose
    private int maxFailedPasswordsForWipe;

    /**
     * When false, the service disables fingerprint unlock through Knox; the iris and face flags
     * work the same way.
     */
    @SerializedName("allowBiometricAuthenticationFingerprint")
    @Expose
    private boolean allowBiometricAuthenticationFingerprint;

    @SerializedName("allowBiometricAuthenticationIris")
    @Expose
    private boolean allowBiometricAuthenticationIris;

    @SerializedName("allowBiometricAuthenticationFace")
    @Expose
    private boolean allowBiometricAuthenticationFace;

    /**
     * The superclass receives the passcode policy name resource, which the service returns from
     * getNameResId and getName.
     */
    public PasscodeConfiguration()
    {
        super(ResourceIds.passcode_policy_name);
    }

    public int getIdleTime()
    {
        return this.idleTime;
    }

    public int getMaxAge()
    {
        return this.maxAge;
    }

    public int getMaxFailedPasswordsForWipe()
    {
        return this.maxFailedPasswordsForWipe;
    }

    public int getMinLength()
    {
        return this.minLength;
    }

    public int getMinLetters()
    {
        return this.minLetters;
    }

    public int getMinLowerCase()
    {
        return this.minLowerCase;
    }

    public int getMinNonLetter()
    {
        return this.minNonLetter;
    }

    public int getMinNumeric()
    {
        return this.minNumeric;
    }

    public int getMinSymbols()
    {
        return this.minSymbols;
    }

    public int getMinUpperCase()
    {
        return this.minUpperCase;
    }

    public boolean isAllowBiometricAuthenticationFace()
    {
        return this.allowBiometricAuthenticationFace;
    }

    public boolean isAllowBiometricAuthenticationFingerprint()
    {
        return this.allowBiometricAuthenticationFingerprint;
    }

    public boolean isAllowBiometricAuthenticationIris()
    {
        return this.allowBiometricAuthenticationIris;
    }

    public int getPasscodeHistory()
    {
        return this.passcodeHistory;
    }

    public String getQuality()
    {
        return this.quality;
    }
}
