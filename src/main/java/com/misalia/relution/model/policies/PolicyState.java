/*
 * Holds a stored policy's current status next to the status it should reach, and moves it there on
 * request. setTargetStatus records a new target, and commit then copies that target into the
 * current status. Both steps act only on a real change, and each such change stamps
 * modificationDate and marks the entity changed through the base class. Identity rests on
 * payloadUuid alone.
 */
package com.misalia.relution.model.policies;

import android.util.Log;

import com.misalia.relution.model.entities.common.Entity;

import java.util.Objects;

import app.logging.Logger2;

public class PolicyState extends Entity
{
    /**
     * Defaults to the moment of construction; setCreationDate can overwrite it.
     */
    private long            creationDate = System.currentTimeMillis();

    private String configurationName;
    private Long id;
    private Long modificationDate;
    private String             payloadUuid;

    /**
     * volatile, so a status written on one thread is seen by readers on another. Both statuses
     * start as DISABLED, but only the PolicyService constructor keeps that default, since the
     * other constructor overwrites both.
     */
    private volatile String policyStatus = "DISABLED";

    private volatile String targetStatus = "DISABLED";

    public PolicyState(long id, String payloadUuid, String policyStatus, String targetStatus)
    {
        this.id = id;
        this.payloadUuid = payloadUuid;
        this.policyStatus = policyStatus;
        this.targetStatus = targetStatus;
    }

    /**
     * Formats msg with args first, then logs it prefixed by toString and the thread id as at least
     * four hex digits, so thread 26 prints as 001a.
     */
    private void log(int level, String msg, Object... args)
    {
        String formatted = String.format(msg, args);
        Logger2.log(level, "%1$s @ %2$04x: %3$s", this, Thread.currentThread().getId(), formatted);
    }

    /**
     * Null-safe compare; an equal status leaves modificationDate and the changed flag untouched,
     * so repeated commits with no new target do not mark the entity changed again.
     */
    private void setStatus(String status)
    {
        if (!Objects.equals(status, policyStatus))
        {
            log(Log.DEBUG, "Change policy status from %s to %s", policyStatus, status);
            policyStatus = status;
            markAsChanged();
        }
    }

    /**
     * Adopts the target as the current status and returns the status now in force, so after
     * setTargetStatus("ENABLED") a commit returns ENABLED. Without a new target, commit only
     * re-applies the existing one.
     */
    public String commit()
    {
        setStatus(targetStatus);
        return policyStatus;
    }

    @Override
    public boolean equals(Object object)
    {
        if (object == null)
        {
            return false;
        }

        if (object == this)
        {
            return true;
        }

        // Only payloadUuid is compared, so states with different ids or statuses, or two states
        // that both have a null UUID, count as equal.
        if (object instanceof PolicyState)
        {
            PolicyState rhs = (PolicyState) object;
            return Objects.equals(payloadUuid, rhs.payloadUuid);
        }

        return false;
    }

    public long getCreationDate()
    {
        return creationDate;
    }

    @Override
    public Long getId()
    {
        return id;
    }

    public Long getModificationDate()
    {
        return modificationDate;
    }

    public String getPayloadUuid()
    {
        return payloadUuid;
    }

    public String getPolicyStatus()
    {
        return policyStatus;
    }

    public String getStatus()
    {
        return policyStatus;
    }

    public String getTargetStatus()
    {
        return targetStatus;
    }

    /**
     * Matches equals; changing payloadUuid later changes the hash, so do not re-key an instance
     * while it is held in a hash-based collection.
     */
    @Override
    public int hashCode()
    {
        return Objects.hashCode(payloadUuid);
    }

    public boolean isStatus(String status)
    {
        return Objects.equals(policyStatus, status);
    }

    public boolean isTargetStatus(String status)
    {
        return Objects.equals(targetStatus, status);
    }

    /**
     * Stamps modificationDate on every real status or target change, then lets the base class
     * record the change.
     */
    @Override
    protected void markAsChanged()
    {
        modificationDate = System.currentTimeMillis();
        super.markAsChanged();
    }

    @Override
    protected void onSaved()
    {
        log(Log.DEBUG, "Saved (status:%s, target:%s)", policyStatus, targetStatus);
        super.onSaved();
    }

    public void setConfigurationNameAndUuid(String configurationName, String payloadUuid)
    {
        this.configurationName = configurationName;
        this.payloadUuid = payloadUuid;
    }

    public void setCreationDate(long creationDate)
    {
        this.creationDate = creationDate;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public void setModificationDate(Long modificationDate)
    {
        this.modificationDate = modificationDate;
    }

    public void setPayloadUuid(String payloadUuid)
    {
        this.payloadUuid = payloadUuid;
    }

    public void setTargetStatus(String targetStatus)
    {
        if (!Objects.equals(targetStatus, this.targetStatus))
        {
            log(Log.DEBUG, "Change target status from %s to %s", this.targetStatus, targetStatus);
            this.targetStatus = targetStatus;
            markAsChanged();
        }
    }

    @Override
    public String toString()
    {
        return String.format("PolicyState #%1$s {%2$s}", this.configurationName, this.payloadUuid);
    }

    /**
     * Id stays null and both statuses stay DISABLED; creationDate is the construction time.
     */
    public PolicyState(PolicyService service)
    {
        this.payloadUuid = service.getUuid();
        this.configurationName = service.getName();
    }
}
