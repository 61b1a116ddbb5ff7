package app.ui;

import com.misalia.relution.model.entities.kiosk.KioskEntry;

/**
 * The listeners of a kiosk grid: a tile was selected, or the grid outside the tiles was tapped.
 */
public interface KioskAdapter {

    interface EntryListener {
        void onEntrySelected(KioskEntry entry, int position);
    }

    interface GridListener {
        void onRefresh();
    }
}
