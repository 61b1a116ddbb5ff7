package app.resources;

/**
 * Resource ids of one resource type, each field named after the hex entry index of its id.
 */
public abstract class AnimIds {
    /**
     * 2131623937 is 0x7F0E0001, base 0x7F0E0000 plus index 1.
     */
    public static int anim_0001 = 2131623937;
}
