/*
 * Base for policy settings read from JSON, carrying the Gson-mapped uuid and enabled flag plus a
 * string resource ID for the display name. Names resolve through the application context, falling
 * back to the class's simple name when the ID is 0, and the log helpers tag each message with the
 * object and the current thread ID.
 */
package com.misalia.relution.model.policies;

import app.action.Identifiable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.Relution;

import timber.log.Timber;

public abstract class PolicyConfiguration implements Identifiable
{

    /**
     * Default uuid for configurations built without one, also used by the three-argument
     * constructor when uuid is null.
     */
    public static final String UUID = "ffffffff-ffff-ffff-ffff-ffffffffffff";

    private final int mNameResId;

    @Expose
    @SerializedName("uuid")
    protected final String mUuid;

    @Expose
    @SerializedName("enabled")
    protected boolean mEnabled;

    protected PolicyConfiguration(int nameResId)
    {
        this(nameResId, UUID);
    }

    protected final String getName(Object... args)
    {
        return getString(mNameResId, args);
    }

    public int getNameResId()
    {
        return mNameResId;
    }

    protected String getString(int resId, Object... args)
    {
        // A resource ID of 0 skips the context, so getString(0) on a HotspotConfiguration returns
        // "HotspotConfiguration".
        if(0 != resId)
        {
            return Relution.getContext().getString(resId, args);
        }
        else
        {
            return getClass().getSimpleName();
        }
    }

    public String getUuid()
    {
        return mUuid;
    }

    public boolean getEnabled()
    {
        return mEnabled;
    }

    protected void log(int level, String format, Object... args)
    {
        final String message = String.format(format, args);
        // The thread ID prints as at least four lowercase hex digits, so thread 26 appears as
        // 001a.
        Timber.log(level, "%1$s @ %2$04x: %3$s", this, Thread.currentThread().getId(), message);
    }

    @Override
    public String toString()
    {
        // With a nonzero name ID this reads the application context, which every log line
        // therefore needs.
        return String.format("Policy %s {%s}", mUuid, getName());
    }

    /**
     * Creates a new PolicyConfiguration object with given name display resource ID.
     *
     * @param nameResId The ID is passed to getName()
     * @param uuid The UUID of the configuration item
     */
    protected PolicyConfiguration(int nameResId, String uuid)
    {
        mNameResId = nameResId;
        mUuid = uuid;
    }

    /**
     * Returns localized string for display.
     */
    public String getName()
    {
        return getString(mNameResId);
    }

    protected void log(int level, Throwable throwable)
    {
        Timber.log(level, throwable, "%1$s @ %2$04x", this, Thread.currentThread().getId());
    }

    protected PolicyConfiguration(int nameResId, String uuid, Boolean enabled)
    {
        mNameResId = nameResId;
        if(uuid != null)
        {
            mUuid = uuid;
        }
        else
        {
            mUuid = UUID;
        }
        // A null enabled leaves mEnabled at its default false.
        if(enabled != null)
        {
            mEnabled = enabled;
        }
    }

}
