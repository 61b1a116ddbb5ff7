/*
 * Combines violations into one compliance status. update keeps the most severe status seen, counts
 * the violations at that status, and keeps up to ten of their reasons for serialization. A
 * different status that passes the severity check discards the earlier reasons and restarts the
 * count. reset returns the state to INACTIVE, and equality and hashing use status, description and
 * count but not the reasons.
 */
package com.misalia.relution.model.policies;

import app.util.StringUtils2;

import app.text.Strings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.model.entities.mdm.Violation;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

public class ComplianceState {

    /**
     * Counts every violation at the current status, so it can exceed the number of stored reasons.
     */
    private int mCount;

    @Expose
    @SerializedName("description")
    private String mDescription;

    private String mStatus = "INACTIVE";

    @Expose
    @SerializedName("reasons")
    private final List<Reason> mReasons = new ArrayList<Reason>();

    public ComplianceState() {
    }

    /**
     * The count rises even when the reason list is full. For example, 12 violations at one status
     * give a count of 12 with 10 reasons.
     */
    private void addReason(Violation violation) {
        if (mReasons.size() < 10) {
            final Reason reason = new Reason(violation);
            mReasons.add(reason);
        }
        ++mCount;
    }

    /**
     * After a status change the count restarts at 1, holding just the new violation.
     */
    private void setReason(Violation violation) {
        mCount = 0;
        mReasons.clear();
        addReason(violation);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof ComplianceState) {
            final ComplianceState state = (ComplianceState) obj;
            // Reasons are left out, so two states that differ only in their reasons compare equal.
            return mCount == state.mCount
                    && Objects.equals(mStatus, state.mStatus)
                    && Objects.equals(mDescription, state.mDescription);
        }
        return false;
    }

    /**
     * A device is compliant while no violation has reached the status VIOLATED.
     */
    public boolean isCompliant() {
        return !Objects.equals(mStatus, "VIOLATED");
    }

    public int getCount() {
        return mCount;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getStatus() {
        return mStatus;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mStatus, mDescription, mCount);
    }

    /**
     * The description is kept; only the status, reasons and count return to their initial values.
     */
    public void reset() {
        mStatus = "INACTIVE";
        mReasons.clear();
        mCount = 0;
    }

    public void setDescription(String format, Object... parameters) {
        // The formatted text is passed through StringUtils2.truncate with a limit of 200.
        final String description = String.format(format, parameters);
        mDescription = StringUtils2.truncate(description, 200);
    }

    @Override
    public String toString() {
        // Returns null when no description has been set.
        return mDescription;
    }

    public void update(Violation violation) {
        final String status = violation.getStatus();
        // A violation without a status changes neither the count nor the reasons.
        if (status == null) {
            return;
        }
        // Only a status at least as severe as the current one is taken over
        if (Strings.isAtLeastAsSevere(status, mStatus)) {
            // A second violation with the same status is appended. A violation with a different
            // status that passes the check replaces all earlier reasons.
            if (status.equals(mStatus)) {
                addReason(violation);
            } else {
                setReason(violation);
            }
            mStatus = status;
        }
    }

    /**
     * The status starts as INACTIVE, with no reasons.
     */
    public ComplianceState(String format, Object... parameters) {
        setDescription(format, parameters);
    }

    private static final class Reason {

        @Expose
        @SerializedName("type")
        private final String mViolationType;

        @Expose
        @SerializedName("reason")
        private final String mReason;

        private Reason(Violation violation) {
            this.mViolationType = violation.getViolationType();
            // The description is passed through the same helper with a limit of 200, matching
            // setDescription.
            this.mReason = StringUtils2.truncate(violation.getDescription(), 200);
        }

    }


    /** A compliant device lets a new session take over from the switch screen (SwitchSessionActivity). */
    public boolean allowsSwitch() {
        // Gives exactly the same answer as isCompliant.
        return isCompliant();
    }
}
