/*
 * Immutable value describing one error in a violation's details, with a name, type and reason that
 * are exposed to Gson under the same keys. Equality and hashing use all three fields.
 */
package com.misalia.relution.model.entities.mdm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Model class for an error in the violation details
 */
public class ViolationDetailsError {

    @Expose
    @SerializedName("name")
    private final String name;

    @Expose
    @SerializedName("type")
    private final String type;

    @Expose
    @SerializedName("reason")
    private final String reason;

    public ViolationDetailsError(String name, String type, String reason) {
        this.name = name;
        this.type = type;
        this.reason = reason;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Uses an exact class match, so an instance of a subclass is never equal to this one.
        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        ViolationDetailsError tmeStats = (ViolationDetailsError) other;
        return  Objects.equals(name, tmeStats.name) &&
                Objects.equals(type, tmeStats.type) &&
                Objects.equals(reason, tmeStats.reason);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal errors collapse in hash
        // sets.
        return Objects.hash(name, type, reason);
    }

}
