package com.misalia.relution.model.entities.common;

import app.formatting.DateFormatting;
import app.util.BackOffFormatter;

import android.content.Context;

import com.misalia.relution.model.entities.LocalizedText;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import units.SizeFormatter;

/**
 * A collection of properties.
 *
 * @param <T> The type of the properties.
 */

public abstract class PropertiesBase<T extends EditableProperty>
{
    private final Context context;
    /**
     * Holds Property rather than T so addProperties can take any implementation. Entries keep
     * insertion order.
     */
    private final List<Property> properties = new ArrayList<>();

    /**
     * @param context The context.
     */
    protected PropertiesBase(final Context context)
    {
        this.context = context;
    }

    /**
     * Add a property to the internal list of properties.
     *
     * @param property The property to be added.
     * @return The added property.
     */
    private T add(final T property)
    {
        // There is no null or duplicate check, so the same instance may be added twice.
        properties.add(property);
        return property;
    }

    /**
     * Returns a new {@link EditableProperty}.
     *
     * @return The created {@link EditableProperty}.
     */
    protected abstract T create();

    /**
     * Returns a new {@link EditableProperty} for the given name.
     *
     * @param name The name.
     */
    protected abstract T create(final String name);

    /**
     * Returns the string value of the resource.
     *
     * @param resId The resource id.
     * @return The resolved value.
     * @see android.content.res.Resources#getQuantityString(int, int, Object...)
     */
    private String getQuantityString(final int resId, final int quantity, final Object[] formatArgs)
    {
        // A resource id of 0 gives an empty string instead of a lookup, so callers can pass 0 for
        // no text.
        return resId != 0 ? context.getResources().getQuantityString(resId, quantity, formatArgs) : "";
    }

    /**
     * Returns the string value of the resource.
     *
     * @param resId The resource id.
     * @return The resolved value.
     * @see Context#getString(int, Object...)
     */
    private String getString(final int resId, final Object[] formatArgs)
    {
        // Same 0 rule; the format arguments are unused when resId is 0.
        return resId != 0 ? context.getString(resId, formatArgs) : "";
    }

    /**
     * Returns the string value of the resource.
     *
     * @param resId The resource id.
     * @return The resolved value.
     * @see Context#getString(int)
     */
    private String getString(final int resId)
    {
        return resId != 0 ? context.getString(resId) : "";
    }

    /**
     * Adds a caption to the internal list of properties.
     *
     * @param caption The caption to be displayed.
     * @return The created {@link EditableProperty}.
     */
    public T addCaption(final String caption)
    {
        return add(create(caption));
    }

    /**
     * Adds a caption to the internal list of properties.
     *
     * @param resourceId The id of the string caption resource.
     * @return The created {@link EditableProperty}.
     */
    public T addCaption(final int resourceId)
    {
        final String caption = getString(resourceId);
        return addCaption(caption);
    }

    /**
     * Adds a date and time property to the internal list of properties.
     *
     * @param name     The id of the string caption resource.
     * @param dateTime The date and time to be added.
     * @return The created {@link EditableProperty}.
     */
    public T addDateTime(final int name, final long dateTime)
    {
        // Long.MIN_VALUE marks a missing date. The property is still added, with null text.
        final String dateTimeString = dateTime != Long.MIN_VALUE //
            ? DateFormatting.format(dateTime, 286326786) : null;
        return addProperty(getString(name), dateTimeString);
    }

    /**
     * Adds an integer number that will be formatted as Tera-, Giga-, Mega-, Kilobyte.
     *
     * @param name The name of the property.
     * @param in   The long integer number.
     */
    public T addFileSize(final int name, final long in)
    {
        // A negative size gives null text; zero is still formatted.
        return addProperty(getString(name), sizeOf(in));
    }

    /**
     * Add a list of {@link EditableProperty}s to the internal list of properties.
     *
     * @param properties The list to be added.
     */
    public void addProperties(final List<Property> properties)
    {
        // Adds the given elements themselves, so later changes to them show up here.
        this.properties.addAll(properties);
    }

    /**
     * Add a {@link EditableProperty} without a name, with a string as value.
     *
     * @param text The text of the string.
     * @return The created {@link EditableProperty}.
     */
    public T addProperty(final String text)
    {
        // create(null) makes a caption with no name, and setText then turns it into
        // CONTENT_WITH_ICON, not CONTENT.
        T property = add(create(null));
        property.setText(text);
        return property;
    }

    /**
     * Add a {@link EditableProperty} without a name, with a string resource as value.
     *
     * @param resourceId The resource to the text (string resource).
     * @return The created {@link EditableProperty}.
     */
    public T addProperty(final int resourceId)
    {
        final String text = getString(resourceId);
        T property = add(create(null));
        property.setText(text);
        return property;
    }

    /**
     * Add a {@link EditableProperty} without a name, with a string resource as value.
     *
     * @param resourceId The resource to the text (string resource).
     * @param arguments  The optional arguments to be used for the formatting process.
     * @return The created {@link EditableProperty}
     */
    public T addProperty(final int resourceId, final Object[] arguments)
    {
        final String text = getString(resourceId, arguments);
        T property = add(create(null));
        property.setText(text);
        return property;
    }

    /**
     * Add a {@link EditableProperty} with a string resource as <i>name</i>.
     *
     * @param resourceId The resource to the name of the property (string resource).
     * @param value      The value.
     * @return The created {@link EditableProperty}
     */
    public T addProperty(final int resourceId, final String value)
    {
        return addProperty(getString(resourceId), value);
    }

    /**
     * Add a {@link EditableProperty} according to the specified parameters.
     *
     * @param name  The name.
     * @param value The value.
     * @return The created {@link EditableProperty}.
     */
    public T addProperty(final String name, final String value)
    {
        // Every named value goes through here, so its type ends as CONTENT_WITH_ICON. Calling
        // withImage on the result afterwards changes it to CONTENT.
        T property = add(create(name));
        property.setText(value);
        return property;
    }

    /**
     * Add a {@link EditableProperty} according to the specified parameters.
     *
     * @param name  The name as resource.
     * @param value The value as resource.
     * @return The created {@link EditableProperty}.
     */
    public T addProperty(final int name, final int value)
    {
        final String propertyName = getString(name);
        final String propertyValue = getString(value);
        return addProperty(propertyName, propertyValue);
    }

    /**
     * Add a {@link EditableProperty} according to the specified parameters.
     *
     * @param name      The name as resource.
     * @param value     The value as resource.
     * @param formatArg Arguments to format the value string.
     * @return The created {@link EditableProperty}.
     */
    public T addProperty(final int name, final int value, final Object... formatArg)
    {
        // Only the value resource is formatted with formatArg; the name is looked up plainly.
        final String propertyName = getString(name);
        final String propertyValue = getString(value, formatArg);
        return addProperty(propertyName, propertyValue);
    }

    /**
     * Add a {@link EditableProperty} according to the specified parameters.
     *
     * @param name      The name as resource.
     * @param format    the format
     * @param formatArg Arguments to format the value string.
     * @return The created {@link EditableProperty}.
     */
    public T addProperty(final int name, final String format, final Object... formatArg)
    {
        final String propertyName = getString(name);
        // Uses the default locale. A format that does not match the arguments throws before
        // anything is added.
        final String propertyValue = String.format(format, formatArg);
        return addProperty(propertyName, propertyValue);
    }

    /**
     * Add a {@link EditableProperty} according to the specified parameters.
     *
     * @param name The name as resource.
     * @param text The text to be displayed as value.
     * @return The created {@link EditableProperty}.
     */
    public T addProperty(final int name, final LocalizedText text)
    {
        final String propertyName = getString(name);
        final String propertyValue = valueOf(text);
        return addProperty(propertyName, propertyValue);
    }

    /**
     * Add a {@link EditableProperty} without a name, with a quantity string as value.
     *
     * @param name     The plurals resource.
     * @param quantity The quantity.
     * @param args     Optional arguments.
     * @return The created {@link EditableProperty}.
     */
    public T addQuantityText(final int name, final int quantity, Object[] args)
    {
        // quantity only picks the plural form. If the text should show the number, it must also be
        // in args.
        final String text = getQuantityString(name, quantity, args);
        T property = add(create(null));
        property.setText(text);
        return property;
    }

    /**
     * Adds a separator to the internal list of properties.
     */
    public void addSeparator()
    {
        // A separator counts toward size like any other entry.
        add(create());
    }

    /**
     * Adds a property to the internal list of properties with the calculated duration according to the given
     * <i>startTime</i>.
     *
     * @param name      The id of the string caption resource, which describes which date it is.
     * @param startTime The start time of the entry to get the duration from.
     * @return The created {@link EditableProperty}.
     */
    public T addTimeSince(final int name, final long startTime)
    {
        // The elapsed time is formatted once here, and the stored text does not change later.
        BackOffFormatter formatter = BackOffFormatter.since(startTime);
        return addProperty(getString(name), formatter.format(context));
    }

    /**
     * Adds a property to the internal list of properties with the given time span.
     *
     * @param name The id of the string caption resource, which describes which date it is.
     * @param time The time to be added.
     * @return The created {@link EditableProperty}.
     */
    public T addTimeSpan(final int name, final long time)
    {
        return addProperty(getString(name), new BackOffFormatter(time).format(context));
    }

    /**
     * Adds a string to the internal list of properties.
     *
     * @param name     The id of the string resource, which describes the value,
     *                 e.g. Found (caption).
     * @param quantity The quantity.
     * @return The created {@link EditableProperty}.
     */
    public T addValue(final int name, final int quantity)
    {
        // Plain decimal digits without grouping, e.g. 1234 stays "1234".
        return addProperty(getString(name), String.valueOf(quantity));
    }

    /**
     * @return The list of {@link Property}s added to this
     * {@link PropertiesBase}.
     */
    public List<Property> asList()
    {
        // Returns the internal list itself, so changes to it change this collection.
        return properties;
    }

    /**
     * Returns the amount of all properties.
     *
     * @return The amount of all properties.
     */
    public int size()
    {
        return properties.size();
    }

    /**
     * Converts the given integer in a file size value.
     *
     * @param in The long integer number to be converted.
     */
    private static String sizeOf(final long in)
    {
        return in >= 0 ? SizeFormatter.DEFAULT.format(in) : null;
    }

    /**
     * Turns the {@link LocalizedText} as string, if available.
     *
     * @param text The localized text.
     * @return The text as {@link String} or {@code null} if not existing.
     */
    private static String valueOf(final LocalizedText text)
    {
        // An empty text gives null, so the property text is null rather than an empty string.
        return text == null || text.isEmpty() ? null : text.toString();
    }

    /**
     * A row of the named text; the same as addProperty(name, text).
     */
    public T addText(final int name, final String text)
    {
        return addProperty(name, text);
    }

    public T addText(final String name, final String text)
    {
        return addProperty(name, text);
    }

    /**
     * A section caption; the same as addCaption(name).
     */
    public T addName(final int name)
    {
        return addCaption(name);
    }
}
