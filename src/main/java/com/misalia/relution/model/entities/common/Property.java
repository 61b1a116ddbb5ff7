package com.misalia.relution.model.entities.common;

import android.content.Intent;
import android.graphics.Typeface;

/**
 * A row of a property list as views show it.
 */
public interface Property
{
    int getAutoLinkMask();

    String getName();

    int getType();

    int getImage();

    Intent getIntent();

    String getText();

    Typeface getTypeface();

    boolean isEnabled();
}
