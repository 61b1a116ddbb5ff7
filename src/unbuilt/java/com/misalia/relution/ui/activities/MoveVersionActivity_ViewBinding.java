/*
 * Binds the toolbar and the view pager of MoveVersionActivity. Both ids are required and
 * type-checked, so a missing id or a wrong class throws IllegalStateException.
 */
package com.misalia.relution.ui.activities;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class MoveVersionActivity_ViewBinding implements Unbinder {

    public MoveVersionActivity_ViewBinding(MoveVersionActivity target, View source) {
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.move_version_view_pager, "field 'viewPager'", ViewPager.class);
    }

    public void unbind() {
    }

}
