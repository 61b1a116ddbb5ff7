/*
 * Shows managed apps and required apps as two tabbed pages. onCreate adds them in that order,
 * attaches the ViewPager, and links the TabLayout to it with swiping enabled.
 */
package com.misalia.relution.ui.activities;

import app.kiosk2.PagerActivity;
import app.resources.IdIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.screens.ManagedAppsFragment;
import app.screens.RequiredAppFragment;
import app.tabs.TabPagerLinker;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class AppComplianceActivity extends PagerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(StringIds.activity_app_compliance);

        // put the pager and the tabs in
        addPagerItem(ManagedAppsFragment.class, StringIds.fragment_managed_apps, ResourceIds.managed_apps);
        // Tab order follows these calls, so managed apps is the first tab.
        addPagerItem(RequiredAppFragment.class, StringIds.fragment_required_apps, ResourceIds.required_apps);

        ViewPager pager = findViewById(IdIds.app_compliance_pager);
        attachPager(pager);
        TabLayout indicator = (TabLayout)findViewById(IdIds.app_compliance_tabs);
        new TabPagerLinker(indicator, pager).setScrollEnabled(true);
    }
}
