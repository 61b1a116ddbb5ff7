package app.resources;

/**
 * Resource ids of one resource type, each field named after the hex entry index of its id.
 */
public abstract class LayoutIds {
    /**
     * 2130903040 is 0x7F030000, entry index zero, hence the suffix 0000.
     */
    public static int layout_0000 = 2130903040;
}
