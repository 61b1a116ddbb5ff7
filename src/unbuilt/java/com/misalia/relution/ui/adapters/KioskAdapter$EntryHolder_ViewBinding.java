/*
 * Wires the icon-specific views of a KioskAdapter.EntryHolder: the app icon, the badge count text
 * and badge image, the progress ring and the overlay image, each found by id and cast to its
 * expected type.
 */
package com.misalia.relution.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.misalia.relution.R;
import com.misalia.widgets.ProgressRing;

public class KioskAdapter$EntryHolder_ViewBinding extends KioskAdapter$ViewHolder_ViewBinding {
    public KioskAdapter$EntryHolder_ViewBinding(final KioskAdapter.EntryHolder target, View source) {
        // Every view here is required, so an item layout missing any of these ids fails when the
        // holder is created.
        super(target, source);
        target.icon = Utils.findRequiredViewAsType(source, R.id.app_icon, "field 'icon'", ImageView.class);
        target.countView = Utils.findRequiredViewAsType(source, R.id.app_icon_badge_count, "field 'countView'", TextView.class);
        target.badgeView = Utils.findRequiredViewAsType(source, R.id.app_icon_badge, "field 'badgeView'", ImageView.class);
        target.ring = Utils.findRequiredViewAsType(source, R.id.app_progress, "field 'ring'", ProgressRing.class);
        target.overlay = Utils.findRequiredViewAsType(source, R.id.app_icon_overlay, "field 'overlay'", ImageView.class);
    }
}
