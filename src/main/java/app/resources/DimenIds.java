/*
 * Holds dimension resource ids as static int fields: fourteen literal ids whose names give each
 * value's low 16 bits in hex, then aliases read from R.dimen.
 */
package app.resources;

/**
 * Resource ids of one resource type, each field named after the hex entry index of its id.
 */
public abstract class DimenIds {
    /**
     * 2131165352 is 0x7F0700A8, so its suffix 00a8 is its entry index; 00a9 and 00aa follow by
     * adding one each.
     */
    public static int dimen_00a8 = 2131165352;
    public static int dimen_00a9 = 2131165353;
    public static int dimen_00aa = 2131165354;
    public static int dimen_00ba = 2131165370;
    public static int dimen_00bb = 2131165371;
    public static int dimen_032e = 2131165998;
    public static int dimen_032f = 2131165999;
    public static int dimen_0336 = 2131166006;
    public static int dimen_0337 = 2131166007;
    public static int dimen_0338 = 2131166008;
    public static int dimen_0339 = 2131166009;
    public static int dimen_033a = 2131166010;
    public static int dimen_0345 = 2131166021;
    public static int dimen_0346 = 2131166022;
    /**
     * Several Java names differ from their R entries (gridCellWidth reads grid_cell_width,
     * overlayDefaultSize reads overlay_default_size), so searching for one spelling misses the
     * other.
     */
    public static int gridCellWidth = com.misalia.relution.R.dimen.grid_cell_width;
    public static int gridCellHeight = com.misalia.relution.R.dimen.grid_cell_height;
    public static int minHeightExtraSmall = com.misalia.relution.R.dimen.minHeightExtraSmall;
    public static int minHeightSmall = com.misalia.relution.R.dimen.minHeightSmall;
    // app control lists
    public static int grid_item_width = com.misalia.relution.R.dimen.grid_item_width;
    public static int grid_spacing = com.misalia.relution.R.dimen.grid_spacing;
    public static int grid_padding = com.misalia.relution.R.dimen.grid_padding;
    public static int overlayDefaultSize = com.misalia.relution.R.dimen.overlay_default_size;
}
