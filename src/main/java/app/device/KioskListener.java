package app.device;

import app.badges.Badge;

/**
 * Gives the kiosk grid the badge to show on the tile of an entry, or null for none.
 */
public interface KioskListener {

    Badge getBadge(String identifier);
}
