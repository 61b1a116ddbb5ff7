/*
 * Holds one action state and its delivery bookkeeping for the server. update folds a newer copy of
 * the action into the entry: a change in state, message, error code or error text starts a new
 * round of delivery by resetting the request status and raising the sequence number, which tells
 * the rounds apart. Retry count and retry date track attempts at sending. The last attempt time
 * and the flags are transient, so serializers that honor that modifier leave them out.
 */
package app.db.entity;

import android.text.TextUtils;

import com.misalia.relution.model.entities.mdm.MdmAction;

import java.util.Objects;

/**
 * A state of an action that is to be sent to the server, with its delivery bookkeeping. The
 * request status is 0 while the state waits to be sent, 1 while it is being sent and 2 once the
 * server has it.
 */
public class ActionEntry implements MdmAction {

    /**
     * Null until the entry is given one; the constructor that takes an action leaves it null.
     */
    private Long id;
    private String uuid;
    private String state;
    private String message;
    private int errorCode;
    private String errorMessage;
    /**
     * Raised by one on every change that update takes over, so each new state to send has its own
     * number.
     */
    private int sequenceNumber;
    private int retryCount;
    private long retryDate;
    private int requestStatus;
    /**
     * Only set by updateLastAttempt, to the current wall-clock time in milliseconds; no
     * constructor takes it.
     */
    private transient long lastAttempt;
    private transient int flags;

    public ActionEntry(Long id, String uuid, String state, String message, int errorCode, String errorMessage,
                       int sequenceNumber, int retryCount, long retryDate, int requestStatus) {
        this.id = id;
        this.uuid = uuid;
        this.state = state;
        this.message = message;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.sequenceNumber = sequenceNumber;
        this.retryCount = retryCount;
        this.retryDate = retryDate;
        this.requestStatus = requestStatus;
    }

    public ActionEntry(MdmAction action) {
        this.uuid = action.getUuid();
        // Every other field starts at null or zero here, so update sees a change unless the action
        // has no state, no message, no error text and error code 0. For an action in state
        // EXECUTED the entry ends with sequence number 1 and request status 0.
        update(action);
    }

    /**
     * Takes over the state, message and error of the action. When any of them changed, this is a
     * new state that waits to be sent (request status 0), even if the server had the one before.
     */
    public void update(MdmAction action) {
        // Objects.equals takes two nulls as equal, so a null message that stays null is no change.
        // For a state going from RUNNING to EXECUTED with sequence number 3 and request status 2,
        // the entry ends at 4 and 0.
        boolean changed = !Objects.equals(state, action.getState())
                || !Objects.equals(message, action.getMessage())
                || errorCode != action.getErrorCode()
                || !Objects.equals(errorMessage, action.getErrorMessage());
        if (changed) {
            this.state = action.getState();
            this.message = action.getMessage();
            this.errorCode = action.getErrorCode();
            this.errorMessage = action.getErrorMessage();
            this.requestStatus = 0;
            this.sequenceNumber++;
        }
    }

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public boolean hasError() {
        // TextUtils.isEmpty takes null as empty, so error code 0 with a null text counts as no
        // error.
        return errorCode != 0 || !TextUtils.isEmpty(errorMessage);
    }

    @Override
    public boolean hasMessage() {
        return !TextUtils.isEmpty(message);
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void incrementRetryCount() {
        retryCount++;
    }

    /** The time of the next attempt to send this state. */
    public long getRetryDate() {
        return retryDate;
    }

    public void setRetryDate(long retryDate) {
        this.retryDate = retryDate;
    }

    /**
     * Another name for setRetryDate: both write the same field.
     */
    public void setNextAttempt(long nextAttempt) {
        this.retryDate = nextAttempt;
    }

    public int getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(int requestStatus) {
        this.requestStatus = requestStatus;
    }

    /**
     * Reads the same field as getRequestStatus.
     */
    public int getStatus() {
        return requestStatus;
    }

    public void setStatus(int status) {
        this.requestStatus = status;
    }

    public long getLastAttempt() {
        return lastAttempt;
    }

    public void updateLastAttempt() {
        this.lastAttempt = System.currentTimeMillis();
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    @Override
    public String toString() {
        return "Action state " + state + " {" + uuid + "}";
    }
}
