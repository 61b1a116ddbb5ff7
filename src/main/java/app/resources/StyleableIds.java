/*
 * Exposes a static, reassignable array of four attribute resource IDs.
 */
package app.resources;

public abstract class StyleableIds {
    public static int[] attributeIds = new int[] {
            2130969120,
            2130969273,
            2130969275,
            2130969846,
    };
}
