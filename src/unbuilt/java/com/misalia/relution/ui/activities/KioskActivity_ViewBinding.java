/*
 * Extends the kiosk loader binding. The parent binding runs first, then this adds the kiosk
 * ViewPager, its circle page indicator and the device name TextView to the activity's fields.
 * unbind is inherited from the parent binding.
 */
package com.misalia.relution.ui.activities;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.misalia.relution.R;
import com.misalia.relution.ui.activities.base.KioskLoaderActivity_ViewBinding;
import com.viewpagerindicator.CirclePageIndicator;

public class KioskActivity_ViewBinding extends KioskLoaderActivity_ViewBinding {
  public KioskActivity_ViewBinding(KioskActivity target, View source) {
    // The parent's lookups run first, so a failure there stops before any kiosk view is looked up.
    super(target, source);

    target.kioskPager = Utils.findRequiredViewAsType(source, R.id.kiosk_view_pager, "field 'kioskPager'", ViewPager.class);
    target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.kiosk_view_pager_indicator, "field 'pageIndicator'", CirclePageIndicator.class);
    target.deviceName = Utils.findRequiredViewAsType(source, R.id.kiosk_device_name, "field 'deviceName'", TextView.class);
  }
}
