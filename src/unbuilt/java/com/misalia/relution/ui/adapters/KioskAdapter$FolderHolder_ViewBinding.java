/*
 * Wires the folder-specific views of a KioskAdapter.FolderHolder: the GridLayout of child icon
 * slots, the name text, and the badge count and badge image, which FolderHolder.bind keeps hidden.
 */
package com.misalia.relution.ui.adapters;

import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.misalia.relution.R;

public class KioskAdapter$FolderHolder_ViewBinding extends KioskAdapter$ViewHolder_ViewBinding {
    public KioskAdapter$FolderHolder_ViewBinding(final KioskAdapter.FolderHolder target, View source) {
        super(target, source);
        target.gridLayout = Utils.findRequiredViewAsType(source, R.id.app_icon_group, "field 'gridLayout'", GridLayout.class);
        // FolderHolder declares its own name field, and because target is typed as FolderHolder,
        // this assignment fills that field.
        target.name = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'name'", TextView.class);
        target.countView = Utils.findRequiredViewAsType(source, R.id.app_icon_badge_count, "field 'countView'", TextView.class);
        target.badgeView = Utils.findRequiredViewAsType(source, R.id.app_icon_badge, "field 'badgeView'", ImageView.class);
    }
}
