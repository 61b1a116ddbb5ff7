/*
 * Adds display rows to the inherited property list. Each row is a string resource with format
 * arguments and a state icon for ok, info, error or disabled. Every method creates the row through
 * the superclass's addProperty or addQuantityText, then sets its image and, for the info and
 * unsupported variants, its enabled state. Each returns the row so the caller can adjust it
 * further.
 */
package com.misalia.relution.model.policies;

import app.resources.DrawableIds;

import android.content.Context;

import com.misalia.relution.model.entities.common.EditableProperty;
import com.misalia.relution.model.entities.common.Properties;
import com.misalia.relution.model.entities.common.Property;

public class PolicyProperties extends Properties
{
    public PolicyProperties(Context context)
    {
        super(context);
    }

    /**
     * count selects the plural form of the string. isEnabled picks between the info icon and the
     * disabled icon and also sets the row's enabled state.
     */
    public Property addQuantityInfo(final boolean isEnabled,
                                    final int stringId,
                                    final int count,
                                    final Object ... formatArgs)
    {
        int imageId = isEnabled ? DrawableIds.ic_state_info : DrawableIds.ic_state_disabled;

        EditableProperty property = addQuantityText(stringId, count, formatArgs);
        property.setEnabled(isEnabled);
        property.withImage(imageId);

        return property;
    }

    public Property add(final int stringId, final Object... formatArgs)
    {
        EditableProperty property = addProperty(stringId, formatArgs);

        property.withImage(DrawableIds.ic_state_ok);

        return property;
    }

    /**
     * Inactive rows get the disabled icon and are marked disabled, so requirements that cannot be
     * enforced look greyed out.
     */
    public Property addInfo(boolean isActive, final int stringId, final Object... formatArgs)
    {
        final int imageId = isActive ? DrawableIds.ic_state_info : DrawableIds.ic_state_disabled;

        EditableProperty property = addProperty(stringId, formatArgs);

        property.setEnabled(isActive);
        property.withImage(imageId);

        return property;
    }

    public Property addError(final int stringId, final Object... formatArgs)
    {
        EditableProperty property = addProperty(stringId, formatArgs);

        property.withImage(DrawableIds.ic_state_error);

        return property;
    }

    public Property addInfo(final int stringId, final Object... formatArgs)
    {
        EditableProperty property = addProperty(stringId, formatArgs);

        property.withImage(DrawableIds.ic_state_info);

        return property;
    }

    /**
     * Chooses the ok icon or the error icon from the flag but leaves the enabled state unchanged.
     */
    public Property add(boolean isAdminActive, final int stringId, final Object... formatArgs)
    {
        int icon = isAdminActive ? DrawableIds.ic_state_ok : DrawableIds.ic_state_error;

        EditableProperty property = addProperty(stringId, formatArgs);

        property.withImage(icon);

        return property;
    }

    /**
     * Unlike the other variants, this always marks the row as disabled.
     */
    public Property addUnsupported(final int stringId, final Object... formatArgs)
    {
        EditableProperty property = addProperty(stringId, formatArgs);

        property.withImage(DrawableIds.ic_state_disabled);
        property.setEnabled(false);

        return property;
    }

    /**
     * Builds the row without format arguments.
     */
    public Property add(final int stringId)
    {
        EditableProperty property = addProperty(stringId);

        property.withImage(DrawableIds.ic_state_ok);

        return property;
    }
}
