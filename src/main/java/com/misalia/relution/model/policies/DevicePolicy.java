/*
 * Holds a device policy as read from JSON by Gson, made of several policy infos and a
 * Configurations block. Equality and hashing use only policyVersionHash, so two objects with the
 * same hash count as the same policy even if other fields differ. The single-policy fields are
 * deprecated; getPolicyInfos falls back to a single PolicyInfo built from this object when the
 * list is empty. getNames and getVersions join the stored infos, and isDefault checks whether any
 * of them refers to a policy UUID.
 */
package com.misalia.relution.model.policies;

import app.util.StringUtils2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class DevicePolicy {

    @SerializedName("name")
    @Expose
    private String mName;

    @SerializedName("policyBaseUuid")
    @Expose
    private String mUuid;

    @SerializedName("version")
    @Expose
    private int mVersion;

    @SerializedName("uuid")
    @Expose
    private String mVersionUuid;

    @SerializedName("policyVersionHash")
    @Expose
    private String policyVersionHash;

    @SerializedName("policyInfos")
    @Expose
    private final List<PolicyInfo> policyInfos = new ArrayList<>();

    @SerializedName("details")
    @Expose
    private final Configurations configurations = new Configurations();

    /**
     * Two policies whose hashes are both null are equal, and hashCode agrees since it hashes the
     * same single field.
     */
    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof DevicePolicy)) {
            return false;
        }
        DevicePolicy other = (DevicePolicy) object;

        return Objects.equals(this.policyVersionHash, other.policyVersionHash);
    }

    public Configurations getConfigurations() {
        return configurations;
    }

    @Deprecated
    public String getName() {
        return mName;
    }

    public String getNames() {
        return StringUtils2.join(this.policyInfos, ",", PolicyInfo::getName);
    }

    /**
     * The fallback list is created on each call and is a singleton list, so callers cannot add to
     * it. The stored list is returned as is when it has entries.
     */
    public List<PolicyInfo> getPolicyInfos() {
        if (policyInfos.isEmpty()) {
            return Collections.singletonList(new PolicyInfo(this));
        }
        return policyInfos;
    }

    @Deprecated
    public String getUuid() {
        return mUuid;
    }

    @Deprecated
    public int getVersion() {
        return mVersion;
    }

    @Deprecated
    public String getVersionUuid() {
        return mVersionUuid;
    }

    public String getVersions() {
        return StringUtils2.join(this.policyInfos, "+", PolicyInfo::getVersion);
    }

    @Override
    public int hashCode() {
        return Objects.hash(policyVersionHash);
    }

    /**
     * Returns true when no info has a policy UUID, which includes an empty info list.
     */
    public boolean isDefault() {
        for (PolicyInfo policyInfo : this.policyInfos) {
            if (policyInfo.getPolicyUuid() != null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        // Uses only the deprecated single-policy fields with the English locale, so the output
        // does not depend on device settings.
        return String.format(Locale.ENGLISH, "DevicePolicy %s {%s v%d}", mUuid, mName, mVersion);
    }
}
