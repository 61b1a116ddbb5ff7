package app.resources;

/**
 * Resource ids of one resource type, each field named after the hex entry index of its id.
 */
public abstract class XmlIds {
    /**
     * 2131755009 is 0x7F100001, base 0x7F100000 plus index 1.
     */
    public static int xml_0001 = 2131755009;
    public static int passcode_history = com.misalia.relution.R.plurals.passcode_history;
}
