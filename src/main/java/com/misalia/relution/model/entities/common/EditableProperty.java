package com.misalia.relution.model.entities.common;

import android.content.Intent;
import android.graphics.Typeface;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A display row with a name, optional text, image and intent. Setters return this so calls can be
 * chained, and setting text or an image also changes the type.
 */
public class EditableProperty implements Property
{
    /**
     * The type of the {@link EditableProperty}:
     * "Caption", "Property with text", "Caption with text".
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        /**
         * The no-argument constructor uses zero for an untyped entry such as a separator, so no
         * constant may take that value.
         */
        int CAPTION           = 1;
        int CONTENT           = 2;
        int CONTENT_WITH_ICON = 3;
    }

    /**
     * int constant that indicates which links should be detected and turned into
     * clickable links.
     */
    private int autoLinkMask;

    /**
     * The image integer.
     */
    private int image;

    /**
     * The (optional) Intent assigned to the property.
     */
    private Intent intent;

    /**
     * The name of the {@link EditableProperty}.
     */
    private String name;

    /**
     * An optional text assigned to the {@link EditableProperty}.
     */
    private String text;

    /**
     * The {@link Type} of the {@link EditableProperty}.
     */
    private @Type
    int type;

    /**
     * If the text should be displayed in a different font style.
     */
    private Typeface typeface = Typeface.DEFAULT;

    /**
     * If the property is enabled.
     */
    private boolean enabled = true;

    /**
     * Construct a new instance of a {@link Type#CAPTION} object.
     *
     * @param caption The caption of the {@link EditableProperty}.
     */
    public EditableProperty(final String caption)
    {
        type = Type.CAPTION;
        name = caption;
    }

    /**
     * Construct a new instance without a type, e.g. a separator.
     */
    public EditableProperty()
    {
        // Zero matches none of the Type constants. It stays zero until text or an image is set.
        type = 0;
    }

    /**
     * Sets the content type to <i>content</i>, depending on the current setting.
     */
    private void setTypeContent()
    {
        // Only a caption becomes CONTENT_WITH_ICON; every other type, including CONTENT_WITH_ICON
        // itself, becomes CONTENT. A caption on which both setText and withImage are called
        // therefore ends as CONTENT, because the second call sees CONTENT_WITH_ICON.
        if (type == Type.CAPTION)
            type = Type.CONTENT_WITH_ICON;
        else
            type = Type.CONTENT;
    }

    /**
     * @return An int constant that indicates which links should be detected and turned into
     * clickable links.
     */
    @Override
    public int getAutoLinkMask()
    {
        return autoLinkMask;
    }

    /**
     * @return The name of the {@link EditableProperty}.
     */
    @Override
    public String getName()
    {
        return name;
    }

    /**
     * @return The type of the {@link EditableProperty}.
     */
    @Override
    public @Type
    int getType()
    {
        return type;
    }

    /**
     * @return The image.
     */
    @Override
    public int getImage()
    {
        return image;
    }

    /**
     * @return The intent assigned to the property.
     */
    @Override
    public Intent getIntent()
    {
        return intent;
    }

    /**
     * @return An optional text assigned to the {@link EditableProperty}.
     */
    @Override
    public String getText()
    {
        return text;
    }

    /**
     * Returns if the text should be displayed in a different font style.
     *
     * @return The {@link Typeface}.
     */
    @Override
    public Typeface getTypeface()
    {
        return typeface;
    }

    /**
     * Returns if the property is enabled.
     *
     * @return If {@code true} the property is enabled.
     */
    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Sets the int constant that indicates which links should be detected and turned into
     * clickable links.
     *
     * @param autoLinkMask The link mask.
     * @return self
     */
    public EditableProperty setAutoLinkMask(final int autoLinkMask)
    {
        this.autoLinkMask = autoLinkMask;
        return this;
    }

    /**
     * Sets whether the property is enabled.
     *
     * @param enabled If {@code true} the property is enabled.
     * @return self
     */
    public EditableProperty setEnabled(final boolean enabled)
    {
        this.enabled = enabled;
        return this;
    }

    /**
     * Sets the text of this property.
     * The type of the property is changed to a content type.
     *
     * @param text The text.
     * @return self
     */
    public EditableProperty setText(final String text)
    {
        // The type changes even when text is null.
        setTypeContent();
        this.text = text;
        return this;
    }

    /**
     * Sets the image of this property.
     * The type of the property is changed to a content type.
     *
     * @param image The image.
     * @return self
     */
    public EditableProperty withImage(final int image)
    {
        setTypeContent();
        this.image = image;
        return this;
    }

    /**
     * Sets the intent of this property.
     *
     * @param intent The intent
     * @return self
     */
    public EditableProperty withIntent(final Intent intent)
    {
        // Unlike text and image, the intent leaves the type unchanged.
        this.intent = intent;
        return this;
    }

    /**
     * Sets the typeface for the text of this property.
     *
     * @param typeface The typeface.
     * @return self
     */
    public EditableProperty withTypeface(final Typeface typeface)
    {
        this.typeface = typeface;
        return this;
    }

    /**
     * Sets the formatted text of this property.
     * The type of the property is changed to a content type.
     *
     * @param format The format string
     * @param args   The format arguments.
     * @return self
     */
    public EditableProperty setText(final String format,
        final Object... args)
    {
        setTypeContent();
        // The type has already changed when String.format runs, so a format that throws still
        // leaves the property as content. Formatting uses the default locale.
        this.text = String.format(format, args);
        return this;
    }
}
