/*
 * Extends the kiosk loader binding: the super call binds the base class's views first, and then
 * this constructor adds the folder title, the pager and its circle indicator. All three are
 * required and type-checked, so a missing id or a view of another class throws
 * IllegalStateException.
 */
package com.misalia.relution.ui.activities;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.misalia.relution.R;
import com.misalia.relution.ui.activities.base.KioskLoaderActivity_ViewBinding;
import com.viewpagerindicator.CirclePageIndicator;

public class KioskFolderActivity_ViewBinding extends KioskLoaderActivity_ViewBinding {
    
    public KioskFolderActivity_ViewBinding(KioskFolderActivity target, View source) {
        super(target, source);
        target.folderName = Utils.findRequiredViewAsType(source, R.id.folder_name, "field 'folderName'", TextView.class);
        target.kioskPager = Utils.findRequiredViewAsType(source, R.id.kiosk_view_pager, "field 'kioskPager'", ViewPager.class);
        target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.kiosk_view_pager_indicator, "field 'pageIndicator'", CirclePageIndicator.class);
    }


}
