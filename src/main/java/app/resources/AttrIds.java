package app.resources;

/**
 * Resource ids of one resource type, each field named after the hex entry index of its id.
 */
public abstract class AttrIds {
    /**
     * 2130772012 is 0x7F01002C; its low four hex digits give the name.
     */
    public static int attr_002c = 2130772012;
    public static int attr_002d = 2130772013;
    // the managed apps list's loading hint animations (AttrIds holds anims)
    public static int managed_apps_enter = com.misalia.relution.R.anim.managed_apps_enter;
    public static int managed_apps_exit = com.misalia.relution.R.anim.managed_apps_exit;
}
