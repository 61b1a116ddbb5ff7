package app.resources;

/**
 * Resource ids of one resource type, each field named after the hex entry index of its id.
 */
public abstract class RawIds {
    /**
     * 2131820544 is 0x7F110000; indices 0, 3 and 5 add 0, 3 and 5 to it.
     */
    public static int raw_0000 = 2131820544;
    public static int raw_0003 = 2131820547;
    public static int raw_0005 = 2131820549;
    public static int imprint = com.misalia.relution.R.raw.imprint;
    public static int localPolicy = com.misalia.relution.R.raw.local_policy;
}
