/*
 * Holds one policy compliance violation on the device, keyed by the UUID of the payload that
 * triggered it, and persists it as an entity. Equality, hash code and the status bar notification
 * id all derive from payloadUuid alone, so one payload maps to one violation and one notification.
 * The setters for status, description, details and uuid call markAsChanged only when the value
 * really differs. That refreshes modificationDate, and status and description changes also refresh
 * violationDate. Saving a new violation is skipped unless its PolicyService is enabled. After a
 * save, compliance is cleared and the app configuration and a delayed check are triggered.
 */
package com.misalia.relution.model.entities.mdm;

import dao.ZoneDao;

import app.device.PolicyManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.common.Entity;
import com.misalia.relution.model.policies.PolicyService;
import com.misalia.relution.services.Scheduler;
import com.misalia.relution.util.Notifications;

import java.util.Objects;

import java.util.concurrent.TimeUnit;

import app.logging.Logger2;

import app.install.ApkInstaller;

public class Violation extends Entity{

    public static final String REASON_NOT_ENROLLED = "The device is currently not enrolled.";

    public static final String REASON_INACTIVE = "The configuration is disabled or inactive in the current device state.";

    static final String REASON_INCOMPATIBLE = "This device and/or Android version is incompatible with this configuration.";

    static final String REASON_NO_DEVICE_ADMIN = "The application has not been granted Device Administrator privileges.";

    static final String REASON_NO_SYSTEM_ADMIN = "Enterprise license not accepted and/or not a Samsung signed application.";

    /**
     * The type of policy that triggered this violation
     */
    @Expose
    @SerializedName("type")
    private String violationType;

    /**
     * UUID of the payload that triggered this violation
     */
    @Expose
    @SerializedName("payloadUuid")
    private String payloadUuid;

    @Expose
    @SerializedName("status")
    private String status;

    /**
     * Modification date of the violation
     */
    @Expose
    private Long modificationDate;

    /**
     * Creation date of the violation
     */
    private long creationDate = System.currentTimeMillis();

    /**
     * Database ID
     */
    private Long id;

    /**
     * Timestamp when the violation changed its status or description
     */
    @Expose
    @SerializedName("violationDate")
    private long violationDate = System.currentTimeMillis();

    @Expose
    @SerializedName("uuid")
    private String uuid;

    @Expose
    @SerializedName("details")
    private ViolationDetails details;

    /**
     * Human readable description of the violation
     */
    @Expose
    @SerializedName("description")
    private String description;

    /**
     * This attribute is not sent to the server but it's used
     * to determine if the violation should be saved.
     * If the PolicyService isn't enabled and there is no violation
     * registered yet we skip it.
     */
    private PolicyService policyService;

    /**
     * Full constructor for rows read back from storage; violationType and policyService stay
     * unset, so shouldAbortSave relies on the non-null id here.
     */
    public Violation(long id, String payloadUuid, String status, String uuid, ViolationDetails details, String description) {
        this.id = id;
        this.payloadUuid = payloadUuid;
        this.status = status;
        this.uuid = uuid;
        this.details = details;
        this.description = description;
    }
    /**
     * Retrieves if the related policyService is enabled.
     *
     * @return true if a policyService is set and enabled
     */
    private boolean isPolicyEnabled() {
        return policyService != null && policyService.isEnabled();
    }

    /**
     * The notification is cancelled with the tag payloadUuid and id hashCode(), the same pair
     * ViolationBuilder uses to show it, so it is removed before the row is deleted.
     */
    public void delete(ZoneDao violationDao) {
        // Remove status bar notification (if it's visible) and database entity
        Notifications.cancel(payloadUuid, hashCode());
        violationDao.delete(this);
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (object == this) {
            return true;
        }
        // Only payloadUuid is compared: two violations with different ids or statuses for the same
        // payload are equal.
        if (object instanceof Violation) {
            return Objects.equals(payloadUuid, ((Violation)object).getPayloadUuid());
        }
        return false;
    }

    public String getConfigurationUuid() {
        return payloadUuid;
    }

    public long getCreationDate() {
        return creationDate;
    }

    public String getDescription() {
        return description;
    }

    public ViolationDetails getDetails() {
        return details;
    }

    @Override
    public Long getId() {
        return id;
    }

    public Long getModificationDate() {
        return modificationDate;
    }

    public String getPayloadUuid() {
        return payloadUuid;
    }

    public String getStatus() {
        return status;
    }

    public String getUuid() {
        return uuid;
    }

    public long getViolationDate() {
        return violationDate;
    }

    public String getViolationType() {
        return violationType;
    }

    @Override
    public int hashCode() {
        // Depends only on payloadUuid to stay consistent with equals; it is also the notification
        // id, so it does not change when status or description change.
        return Objects.hash(payloadUuid);
    }

    /**
     * True once more than timeout has passed since creationDate; a null unit means timeout is
     * already in milliseconds. Example: created at 1000 ms, timeout 5 SECONDS gives 5000 ms, so
     * true only when now exceeds 6000.
     */
    boolean isCreatedSince(long timeout, TimeUnit timeUnit) {
        if (timeUnit != null) {
            timeout = timeUnit.toMillis(timeout);
        }
        return System.currentTimeMillis() > getCreationDate() + timeout;
    }

    /**
     * Override this method to update the Violation's modification date
     */
    @Override
    protected void markAsChanged() {
        // Stamps the change time before the base class records the change, so the saved row
        // carries the new modificationDate.
        modificationDate = System.currentTimeMillis();
        super.markAsChanged();
    }

    @Override
    protected void onSaved() {
        Logger2.d("Violation.onSaved()");
        super.onSaved();

        // Runs in this order after every successful save: drop cached compliance, recheck the
        // configuration for this payload, then schedule a check 30 seconds later.
        PolicyManager.getInstance().clearCompliance();

        ApkInstaller.checkConfiguration(getConfigurationUuid());

        Scheduler.scheduleCheck(30, TimeUnit.SECONDS, true);
        Logger2.d("Violation.onSaved() = %s", this);
    }

    public void setCreationDate(long creationDate) {
        this.creationDate = creationDate;
    }

    public void setDescription(String description) {
        // violationDate moves only when the text actually differs, so repeated builds with the
        // same reason keep the original date that notifications show.
        if (!Objects.equals(description, this.description)) {
            this.violationDate = System.currentTimeMillis();
            this.description = description;
            markAsChanged();
        }
    }

    /**
     * Unlike status and description, a details change marks the entity changed but leaves
     * violationDate alone.
     */
    public void setDetails(ViolationDetails details) {
        if (!Objects.equals(details, this.details)) {
            this.details = details;
            markAsChanged();
        }
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setModificationDate(Long modificationDate) {
        this.modificationDate = modificationDate;
    }

    public void setPayloadUuid(String payloadUuid) {
        this.payloadUuid = payloadUuid;
    }

    /**
     * Sets the related {@link PolicyService} and takes over its
     * violation type and uuid.
     *
     * @param policyService the related PolicyService
     */
    public Violation setPolicyService(PolicyService policyService) {
        // Overwrites payloadUuid, which changes equals, hashCode and the notification id; a null
        // policyService throws NullPointerException here.
        this.policyService = policyService;
        this.violationType = policyService.getViolationType();
        this.payloadUuid = policyService.getUuid();
        return this;
    }

    public void setStatus(String status) {
        if (!Objects.equals(status, this.status)) {
            this.violationDate = System.currentTimeMillis();
            this.status = status;
            markAsChanged();
        }
    }

    public void setUuid(String uuid) {
        if (!Objects.equals(uuid, this.uuid)) {
            this.uuid = uuid;
            markAsChanged();
        }
    }

    public void setViolationDate(long violationDate) {
        this.violationDate = violationDate;
    }

    public void setViolationType(String violationType) {
        this.violationType = violationType;
    }

    @Override
    public boolean shouldAbortSave() {
        // && binds before ||: a violation that was never stored (id null) is skipped when its
        // policy is missing or disabled, and the base class can veto any save.
        return id == null &&
                !isPolicyEnabled()
                ||
                super.shouldAbortSave();
    }

    @Override
    public String toString() {
        // Renders the violation as JSON through the application's shared Gson, which is what
        // onSaved logs.
        return Relution.getInstance().getGson().toJson(this);
    }

    public Violation(String payloadUuid, String status) {
        this.payloadUuid = payloadUuid;
        this.status = status;
    }

    /**
     * A violation made from a policy service starts as RESOLVED with that service's type and
     * payload UUID.
     */
    public Violation(PolicyService policyService) {
        this.policyService = policyService;

        payloadUuid = policyService.getUuid();
        violationType = policyService.getViolationType();
        status = "RESOLVED";
    }

}
