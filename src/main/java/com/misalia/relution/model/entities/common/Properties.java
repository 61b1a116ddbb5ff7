package com.misalia.relution.model.entities.common;

import android.content.Context;

/**
 * A collection of {@link EditableProperty}s.
 */

@SuppressWarnings("unused")
public class Properties extends PropertiesBase<EditableProperty>
{
    /**
     * @param context The context.
     */
    public Properties(final Context context)
    {
        super(context);
    }

    /**
     * Returns a new {@link EditableProperty}.
     *
     * @return The created {@link EditableProperty}.
     */
    @Override
    protected EditableProperty create()
    {
        // An untyped entry with type 0, used as a separator.
        return new EditableProperty();
    }

    /**
     * Returns a new {@link EditableProperty} for the given name.
     *
     * @param name The name.
     */
    @Override
    protected EditableProperty create(final String name)
    {
        // Starts as a caption. A null name is passed for unnamed values.
        return new EditableProperty(name);
    }
}
