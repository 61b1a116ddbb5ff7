/*
 * Models a device-management action that is mapped from JSON, stored locally and tracked while it
 * runs. Gson maps the @Expose fields, the long constructor restores a stored row, and the
 * two-argument constructor creates an internal action on the device itself. Setters that track
 * changes call markAsChanged, which stamps the changed time before delegating to Entity. Saving
 * first serializes the argument map into argumentString, and once saved the action is handed to
 * ApkInstaller. Retry, timeout and internal-state bookkeeping live in fields without @Expose.
 */
package com.misalia.relution.model.entities.mdm;

import app.util.StringUtils;

import app.install.ApkInstaller;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.Relution;
import com.misalia.relution.model.actions.Action;
import com.misalia.relution.model.entities.common.Entity;

import java.util.Objects;

import java.util.Locale;
import java.util.UUID;

public class ActionModel extends Entity implements MdmAction {

    /**
     * Prefix that marks actions created locally; isInternal checks for it.
     */
    public static final String INTERNAL = "INTERNAL_";

    /**
     * Local database key, not part of the JSON mapping.
     */
    private Long id;
    @Expose
    @SerializedName("uuid")
    private String uuid;
    @Expose
    @SerializedName("state")
    private String state;
    @Expose
    @SerializedName("type")
    private String type;
    /**
     * JSON form of the arguments as stored locally, filled lazily from the arguments by
     * initArgumentString.
     */
    private String argumentString;
    @Expose
    @SerializedName("details")
    private Action.ActionMap arguments;
    @Expose
    @SerializedName("comment")
    private String comment;
    @Expose
    @SerializedName("errorCode")
    private int errorCode;
    @Expose
    @SerializedName("errorMessage")
    private String errorMessage;
    private String message;
    @Expose
    @SerializedName("modifiedBy")
    private String changedBy;
    @Expose
    @SerializedName("createdBy")
    private String createdBy;
    @Expose
    @SerializedName("creationDate")
    private long created;
    @Expose
    @SerializedName("modificationDate")
    private long changed;
    @Expose
    @SerializedName("deliveredDate")
    private long delivered;
    /**
     * Absolute times in milliseconds since the epoch, set by setTimeout and setRetryDelay; 0 means
     * none is pending.
     */
    private long timeoutDate;
    private long retryDate;
    private int retryCount;
    /**
     * Local processing state, kept apart from the state string; setInternalState marks the action
     * only when the value changes.
     */
    private int internalState;
    @Expose
    @SerializedName("device")
    private String deviceUuid;
    /**
     * When true, hasStatusUpdate reports false even if a message is set.
     */
    private boolean isSuppressStatusUpdate;


    /**
     * Restores the status fields only; the device, arguments and audit fields stay unset.
     */
    public ActionModel(long id, String uuid, String state, String type, int internalState, int retryCount, long retryDate,
                       long timeoutDate, final String message, final int errorCode, final String errorMessage)
    {
        this.id = id;
        this.uuid = uuid;
        this.state = state;
        this.type = type;
        this.internalState = internalState;
        this.retryCount = retryCount;
        this.retryDate = retryDate;
        this.timeoutDate = timeoutDate;
        this.message = message;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * Restores a stored action with all its columns.
     */
    public ActionModel(Long id, String uuid, String deviceUuid, String state, String type, String argumentString,
                       int retryCount, long retryDate, long timeoutDate, int internalState, String comment,
                       String message, int errorCode, String errorMessage, long delivered, long created,
                       String createdBy, long changed, String changedBy)
    {
        this.id = id;
        this.uuid = uuid;
        this.deviceUuid = deviceUuid;
        this.state = state;
        this.type = type;
        this.internalState = internalState;
        this.retryCount = retryCount;
        this.retryDate = retryDate;
        this.timeoutDate = timeoutDate;
        this.message = message;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.argumentString = argumentString;
        this.comment = comment;
        this.delivered = delivered;
        this.created = created;
        this.createdBy = createdBy;
        this.changed = changed;
        this.changedBy = changedBy;
    }

    public ActionModel(String type, Action.ActionMap arguments)
    {
        // A local action gets a random uuid behind the INTERNAL_ prefix and starts out as already
        // delivered.
        this.uuid = INTERNAL + UUID.randomUUID().toString();
        this.state = "DELIVERED";
        this.type = type;
        this.arguments = arguments;
        // These are two separate clock reads, so created and delivered can differ by a
        // millisecond.
        this.created = System.currentTimeMillis();
        this.delivered = System.currentTimeMillis();
    }

    private void initArgumentString()
    {
        // Serializes only when no string exists yet, so later edits to the arguments are not
        // reflected once argumentString is set.
        if (TextUtils.isEmpty(this.argumentString) && this.arguments != null)
        {
            this.argumentString = Relution.getInstance().getGson().toJson(this.arguments);
        }
    }

    @Override
    public boolean equals(final Object other)
    {
        if (other == null) return false;
        if (other == this) return true;

        // Equality rests on uuid alone, matching hashCode, so two rows with the same uuid count as
        // the same action.
        if (other instanceof ActionModel)
        {
            return Objects.equals(((ActionModel) other).uuid, this.uuid);
        }

        return false;
    }

    /**
     * Returns the stored string as is, without serializing the arguments first; getArguments does
     * that step.
     */
    public String getArgumentString()
    {
        return argumentString;
    }

    public String getArguments()
    {
        initArgumentString();
        return argumentString;
    }

    public long getChanged()
    {
        return changed;
    }

    public String getChangedBy()
    {
        return changedBy;
    }

    public String getComment()
    {
        return comment;
    }

    public long getCreated()
    {
        return created;
    }

    public String getCreatedBy()
    {
        return createdBy;
    }

    public long getDelivered()
    {
        return delivered;
    }

    public String getDeviceUuid()
    {
        return deviceUuid;
    }

    @Override
    public int getErrorCode()
    {
        return errorCode;
    }

    @Override
    public String getErrorMessage()
    {
        return errorMessage;
    }

    @Override
    public Long getId()
    {
        return id;
    }

    public int getInternalState()
    {
        return internalState;
    }

    @Override
    public String getMessage()
    {
        return message;
    }

    public int getRetryCount()
    {
        return retryCount;
    }

    public long getRetryDate()
    {
        return retryDate;
    }

    @Override
    public String getState()
    {
        return state;
    }

    public long getTimeoutDate()
    {
        return timeoutDate;
    }

    public String getType()
    {
        return type;
    }

    @Override
    public String getUuid()
    {
        return uuid;
    }

    @Override
    public boolean hasError()
    {
        // An error is either a nonzero code or a non-empty message; for example, code 0 with
        // message "x" still counts.
        return errorCode != 0 || !TextUtils.isEmpty(errorMessage);
    }

    @Override
    public boolean hasMessage()
    {
        return !TextUtils.isEmpty(message);
    }

    /**
     * Same as hasMessage unless status updates are suppressed.
     */
    public boolean hasStatusUpdate()
    {
        return !isSuppressStatusUpdate && !TextUtils.isEmpty(message);
    }

    @Override
    public int hashCode()
    {
        return uuid.hashCode();
    }

    public void increaseRetryCount()
    {
        // Raises the count and stamps the change, but leaves retryDate as is.
        this.retryCount++;
        markAsChanged();
    }

    /**
     * An empty or null uuid counts as not internal.
     */
    public boolean isInternal()
    {
        return !TextUtils.isEmpty(uuid) && uuid.startsWith(INTERNAL);
    }

    public boolean isRetryRequired()
    {
        // Both must be set: a retry count of 0 or a retry date of 0 means no retry is pending.
        return retryCount > 0 && retryDate != 0;
    }

    public boolean isTimeoutRequired()
    {
        return timeoutDate != 0;
    }

    @Override
    protected void markAsChanged()
    {
        // The timestamp is set before Entity's own handling, so it is already in place when that
        // runs.
        changed = System.currentTimeMillis();
        super.markAsChanged();
    }

    @Override
    protected void onBeforeSave()
    {
        // Makes sure the argument map has been turned into its stored JSON form before Entity
        // saves.
        initArgumentString();

        super.onBeforeSave();
    }

    @Override
    public void onSaved()
    {
        // The installer sees each saved action before Entity's own post-save handling.
        ApkInstaller.handleSavedAction(this);

        super.onSaved();
    }

    /**
     * Plain setters like this one do not call markAsChanged, unlike the setters that compare
     * values.
     */
    public void setArgumentString(String argumentString)
    {
        this.argumentString = argumentString;
    }

    public void setChanged(long changed)
    {
        this.changed = changed;
    }

    public void setChangedBy(String changedBy)
    {
        this.changedBy = changedBy;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }

    public void setCreated(long created)
    {
        this.created = created;
    }

    public void setCreatedBy(String createdBy)
    {
        this.createdBy = createdBy;
    }

    public void setDelivered(long delivered)
    {
        this.delivered = delivered;
    }

    public void setDeviceUuid(String deviceUuid)
    {
        this.deviceUuid = deviceUuid;
    }

    public void setErrorCode(final int errorCode)
    {
        if (errorCode != this.errorCode)
        {
            this.errorCode = errorCode;
            markAsChanged();
        }
    }

    public void setErrorMessage(String errorMessage)
    {
        // The value goes through StringUtils.truncate with 255 before the comparison, so both the
        // check and the stored value use that form. A message that has not changed does not mark
        // the action.
        errorMessage = StringUtils.truncate(errorMessage, 255);
        if (!Objects.equals(errorMessage, this.errorMessage))
        {
            this.errorMessage = errorMessage;
            markAsChanged();
        }
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public void setInternalState(int internalState)
    {
        if (internalState != this.internalState)
        {
            this.internalState = internalState;
            markAsChanged();
        }
    }

    public void setMessage(String message)
    {
        // Same truncate-then-compare rule as setErrorMessage.
        message = StringUtils.truncate(message, 255);
        if (!Objects.equals(message, this.message))
        {
            this.message = message;
            markAsChanged();
        }
    }

    public void setRetryCount(int retryCount)
    {
        this.retryCount = retryCount;
    }

    public void setRetryDelay(final long delay)
    {
        // A delay of 0 or less is ignored and keeps any earlier retry date.
        if (delay <= 0) return;

        // The relative delay becomes an absolute time; for example, 5000 ms at time T gives a
        // retryDate of T + 5000.
        retryDate = System.currentTimeMillis() + delay;
        markAsChanged();
    }

    public void setRetryDate(long retryDate)
    {
        this.retryDate = retryDate;
    }

    public void setTimeoutDate(long timeoutDate)
    {
        this.timeoutDate = timeoutDate;
    }

    public void setState(final String state)
    {
        // Only a real change marks the action, so setting the same state twice does nothing.
        if (!Objects.equals(state, this.state))
        {
            this.state = state;
            markAsChanged();
        }
    }

    public void setSuppressStatusUpdate(boolean suppress)
    {
        this.isSuppressStatusUpdate = suppress;
    }

    public void setTimeout(final long timeout)
    {
        // As in setRetryDelay, a timeout of 0 or less is ignored, and any other value becomes the
        // current time plus the timeout.
        if (timeout <= 0) return;

        timeoutDate = System.currentTimeMillis() + timeout;
        markAsChanged();
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }

    @Override
    public String toString()
    {
        return String.format(Locale.ENGLISH, "Action %s {%s}", type, uuid);
    }

    /**
     * Callback for action progress; onStateChanged receives the state held before the change.
     */
    public interface ActionStateListener
    {
        void onStateChanged(final ActionModel action, final String previousState);

        void onExecuting(final ActionModel action);

        void onSuspended(final ActionModel action);

        void onCompleted(final ActionModel action);
    }
}
