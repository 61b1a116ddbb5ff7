/*
 * Reads styled attribute values from a TypedArray, preferring resources loaded through
 * ResourceLoader and falling back to the array's own getters. The color, drawable and text
 * appearance helpers act only on an index that has a value and a nonzero resource id. The
 * dimension helper instead follows theme attribute references through the context's theme. The
 * font scale checks compare the configuration's fontScale against fixed thresholds.
 */
package app.theme.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.widget.TintTypedArray;

import compat.ResourceLoader;

public abstract class ResourceResolver
{

    /**
     * When the index holds a resource id, the list from ResourceLoader wins. A missing value, a
     * zero id or a null load result falls through to the TypedArray's own getter.
     */
    public static ColorStateList resolveColorStateList(Context context, TypedArray attrs, int idx)
    {
        if (attrs.hasValue(idx))
        {
            int id = attrs.getResourceId(idx, 0);

            if (id != 0)
            {
                ColorStateList colors = ResourceLoader.loadColorStateList(context, id);
                if (colors != null)
                {
                    return colors;
                }
            }
        }
        return attrs.getColorStateList(idx);
    }

    public static ColorStateList resolveCompatColorStateList(Context context, TintTypedArray attrs, int idx)
    {
        if (attrs.hasValue(idx))
        {
            int id = attrs.getResourceId(idx, 0);

            if (id != 0)
            {
                ColorStateList colors = ResourceLoader.loadColorStateList(context, id);
                if (colors != null)
                {
                    return colors;
                }
            }
        }
        return attrs.getColorStateList(idx);
    }

    public static int resolveDimensionPixelSize(Context context, TypedArray attrs, int idx, int defaultSize)
    {
        TypedValue value = new TypedValue();
        // A theme attribute reference is resolved against the current theme
        if (attrs.getValue(idx, value) && value.type == TypedValue.TYPE_ATTRIBUTE)
        {
            Theme theme = context.getTheme();
            // For an attribute reference, value.data holds the referenced attribute id. It becomes
            // the only entry looked up in the theme, which is why the size is read at index 0.
            int[] reference = { value.data };
            TypedArray a = theme.obtainStyledAttributes(reference);
            
            int size = a.getDimensionPixelSize(0, defaultSize);
            
            // The obtained array must be recycled, and the size has already been copied out before
            // this call.
            a.recycle();
            return size;
        }
        return attrs.getDimensionPixelSize(idx, defaultSize);
    }
    
    public static Drawable resolveDrawable(Context context, TypedArray attrs, int idx)
    {
        if (attrs.hasValue(idx))
        {
            int id = attrs.getResourceId(idx, 0);

            if (id != 0)
            {
                Drawable result = ResourceLoader.loadDrawable(context, id);
                if (result != null)
                {
                    return result;
                }
            }
        }
        return attrs.getDrawable(idx);
    }
    
    public static float getFontScale(Context context)
    {
        return context.getResources().getConfiguration().fontScale;
    }
    
    /**
     * Returns idx when that index has a value and otherIdx otherwise, letting a caller prefer one
     * attribute and fall back to another.
     */
    static int indexIfPresent(TypedArray attrs, int idx, int otherIdx)
    {
        if (attrs.hasValue(idx))
        {
            return idx;
        }
        return otherIdx;
    }
    
    /**
     * Returns null when the index is unset or holds no resource id, so callers must check the
     * result before use.
     */
    public static TextAppearance createTextAppearance(Context context, TypedArray attrs, int idx)
    {
        if (attrs.hasValue(idx))
        {
            int id = attrs.getResourceId(idx, 0);
            if (id != 0)
            {
                return new TextAppearance(context, id);
            }
        }
        return null;
    }
    
    public static boolean isLargeFontScale(Context context)
    {
        // For example, a fontScale of 1.3 counts as large but not extra large, while 2.0 counts as
        // both.
        return (getFontScale(context) >= 1.3f);
    }
    
    public static boolean isExtraLargeFontScale(Context context)
    {
        return (getFontScale(context) >= 2.0f);
    }
    
}
