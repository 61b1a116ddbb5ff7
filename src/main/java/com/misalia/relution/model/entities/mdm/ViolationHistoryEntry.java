/*
 * Holds one compliance history row as ViolationHistory stores, reads and sends it. Gson serializes
 * only the exposed fields, so the local id and the send state stay on the device.
 * ViolationHistory.add builds each entry with a null id, uuid and payloadUuid, the current time
 * and state 0. getAndUpdate and update then move the state on through setState.
 */
package com.misalia.relution.model.entities.mdm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.model.policies.ComplianceState;

/**
 * One entry of the compliance history: a status with its compliance state at a point in time.
 * The state says whether the entry still waits to be sent (0) or is being sent (1).
 */
public class ViolationHistoryEntry {

    /**
     * This is a local key only. getAndUpdate lists entries in ascending order of this value.
     */
    private Long id;

    @Expose
    @SerializedName("uuid")
    private String uuid;

    @Expose
    @SerializedName("payloadUuid")
    private String payloadUuid;

    /**
     * Milliseconds since the epoch, taken from System.currentTimeMillis() in ViolationHistory.add.
     */
    @Expose
    @SerializedName("violationDate")
    private long violationDate;

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("complianceState")
    private ComplianceState complianceState;

    /**
     * getAndUpdate selects entries whose state equals its fromState. The field is not exposed, so
     * the server never receives it.
     */
    private int state;

    public ViolationHistoryEntry(Long id, String uuid, String payloadUuid, long violationDate, String status,
            ComplianceState complianceState, int state) {
        this.id = id;
        this.uuid = uuid;
        this.payloadUuid = payloadUuid;
        this.violationDate = violationDate;
        this.status = status;
        this.complianceState = complianceState;
        this.state = state;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPayloadUuid() {
        return payloadUuid;
    }

    public void setPayloadUuid(String payloadUuid) {
        this.payloadUuid = payloadUuid;
    }

    public long getViolationDate() {
        return violationDate;
    }

    public void setViolationDate(long violationDate) {
        this.violationDate = violationDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ComplianceState getComplianceState() {
        return complianceState;
    }

    public void setComplianceState(ComplianceState complianceState) {
        this.complianceState = complianceState;
    }

    public int getState() {
        return state;
    }

    /**
     * Changes only this object. ViolationHistory.update calls it on each entry and then stores
     * them all with updateInTx.
     */
    public void setState(int state) {
        this.state = state;
    }
}
