package com.misalia.relution.ui.activities;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.misalia.relution.R;
import com.viewpagerindicator.PageIndicator;

public class KioskOnboardingActivity_ViewBinding implements Unbinder {
    
    
    public KioskOnboardingActivity_ViewBinding(KioskOnboardingActivity target, View source) {
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.kiosk_onboarding_viewpager, "field 'viewPager'", ViewPager.class);
        // The indicator must be an instance of PageIndicator, or the lookup throws
        // IllegalStateException. The pager and the indicator are both required.
        target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.kiosk_onboarding_viewpager_indicator, "field 'pageIndicator'", PageIndicator.class);
    }

    public void unbind() {
    }

}
