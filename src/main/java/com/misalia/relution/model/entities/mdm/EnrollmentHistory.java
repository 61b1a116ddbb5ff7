package com.misalia.relution.model.entities.mdm;

/**
 * The record of an enrolment of this device and of how it was withdrawn.
 */
public class EnrollmentHistory {

    private Long id;
    private final String deviceId;
    private final String enrollmentId;
    private final String userId;
    private final String serverUrl;
    private long withdrawAt;
    private boolean keepApp;
    private boolean keepManagedApps;
    private boolean isUserTriggered;
    private boolean sendWithdrawRequest;
    private String comment;

    public EnrollmentHistory(String deviceId, String enrollmentId, String userId, String serverUrl) {
        this.deviceId = deviceId;
        this.enrollmentId = enrollmentId;
        this.userId = userId;
        this.serverUrl = serverUrl;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEnrollmentId() {
        return enrollmentId;
    }

    public String getUserId() {
        return userId;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public long getWithdrawAt() {
        return withdrawAt;
    }

    public void setWithdrawAt(long withdrawAt) {
        this.withdrawAt = withdrawAt;
    }

    public boolean isKeepApp() {
        return keepApp;
    }

    public void setKeepApp(boolean keepApp) {
        this.keepApp = keepApp;
    }

    public boolean isKeepManagedApps() {
        return keepManagedApps;
    }

    public void setKeepManagedApps(boolean keepManagedApps) {
        this.keepManagedApps = keepManagedApps;
    }

    public boolean isUserTriggered() {
        return isUserTriggered;
    }

    public void setIsUserTriggered(boolean isUserTriggered) {
        this.isUserTriggered = isUserTriggered;
    }

    public boolean isSendWithdrawRequest() {
        return sendWithdrawRequest;
    }

    public void setSendWithdrawRequest(boolean sendWithdrawRequest) {
        this.sendWithdrawRequest = sendWithdrawRequest;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
