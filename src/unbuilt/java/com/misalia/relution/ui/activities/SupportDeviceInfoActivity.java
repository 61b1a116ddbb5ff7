/*
 * Builds a tabbed support screen whose pages come from the page names in the intent. onCreate adds
 * the allowed fragment pages in a fixed order: device, services, actions, statistics. It then
 * attaches the pager adapter to the ViewPager, initializes the pager and binds the tab bar to it.
 * A missing or empty page list enables every page. The actions page also needs action permission
 * in the session or debug permission, and the statistics page needs debug permission.
 */
package com.misalia.relution.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.misalia.relution.model.entities.User;
import com.misalia.relution.model.security.Session;

import base.BaseDetailActivity;
import security.SecurityProvider;
import support.ActionsFragment;
import support.DeviceInfoFragment;
import support.ServicesFragment;
import support.StatisticsFragment;
import tabs.TabPagerBinder;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

public class SupportDeviceInfoActivity extends BaseDetailActivity {

    @Inject
    SecurityProvider sessionProvider;

    @Override
    protected int getLayoutId() {
        return 2131296775;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131492905);
        TabLayout tabLayout = findViewById(2131297045);
        ViewPager viewPager = findViewById(2131296530);

        // Set-up fragment pagers and tabs
        final Session session = sessionProvider.getSession();

        // An empty set means no restriction. For example, passing only PAGE_SERVICES yields a
        // single services page, and the tab bar is then hidden.
        Set<String> enabledPages = getEnabledPages(getIntent());
        if (enabledPages.contains("PAGE_DEVICE") || enabledPages.isEmpty()) {
            addPage(DeviceInfoFragment.class, 2131492960L, 2131886358);
        }
        if (enabledPages.contains("PAGE_SERVICES") || enabledPages.isEmpty()) {
            addPage(ServicesFragment.class, 2131492962L, 2131886356);
        }
        // Even when listed in the intent, this page is left out if the session lacks action
        // permission and debugging is not allowed.
        if ((enabledPages.contains("PAGE_ACTIONS") || enabledPages.isEmpty()) && (session.hasActionPermission() || User.isAllowedToDebug())) {
            addPage(ActionsFragment.class, 2131492961L, 2131886355);
        }
        if ((enabledPages.contains("PAGE_STATISTICS") || enabledPages.isEmpty()) && User.isAllowedToDebug()) {
            addPage(StatisticsFragment.class, 2131492963L, 2131886357);
        }

        // All pages are added above, so the adapter already holds them when it is attached.
        viewPager.setAdapter(getPagerAdapter());

        initViewPager(viewPager);

        // link the tabs and the viewpager
        new TabPagerBinder(tabLayout, viewPager).attach(true);
        // Only exactly one page hides the tabs; with zero pages the tab bar stays visible.
        if (getPagerAdapter().getCount() == 1) {
            tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Retrieve the enabled pages as set of strings.
     *
     * @param intent the intent from which to retrieve the set, never {@code null}
     * @return set of enabled pages, never {@code null}
     */
    private Set<String> getEnabledPages(final Intent intent) {
        String[] enabledPages = intent.getStringArrayExtra("com.misalia.relution.constants.EXTRA_ENABLED_PAGES");
        // A missing extra gives an empty set, which enables all pages; duplicate names collapse
        // into one entry.
        return enabledPages == null ? Collections.<String>emptySet() : new HashSet<>(Arrays.asList(enabledPages));
    }
}
