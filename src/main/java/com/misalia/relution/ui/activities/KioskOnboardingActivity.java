/*
 * Step-by-step kiosk setup pager. It adds an ID page unless the intent already carries an id, an
 * overlay page when overlays are not allowed, a usage stats page depending on needsPowerExemption,
 * and always a settings page. Pages call onAction to advance, and on the last page the activity
 * finishes.
 */
package com.misalia.relution.ui.activities;

import android.os.Bundle;
import android.provider.Settings;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.ui.ActionPagerAdapter;
import app.kiosk2.PagerActivity;
import app.pager.PagerController;
import app.resources.IdIds;
import app.resources.LayoutIds;
import com.misalia.relution.ui.fragments.KioskOnboardingStartFragment;
import app.screens.OverlayPermissionFragment2;
import app.screens.SettingsToggleFragment;
import app.screens.UsageStatsFragment;
import app.usage.UsageStatsHelper;

public class KioskOnboardingActivity extends PagerActivity implements ActionPagerAdapter.ActionListener
{
    private void finishOnboarding()
    {
        finish();
    }

    private boolean canDrawOverlays()
    {
        return Settings.canDrawOverlays(this);
    }

    private boolean needsPowerExemption()
    {
        // True when usage stats are unsupported or restricted; onCreate adds the usage stats page
        // only when this is false.
        return !UsageStatsHelper.isSupported(this) || UsageStatsHelper.isRestricted(this);
    }

    /**
     * Called by ActionPagerAdapter.
     */
    @Override
    public void onAction()
    {
        PagerController pagerController = getPagerController();
        int selectedIndex = pagerController.getCurrentIndex();
        int itemCount = pagerController.getCount();

        // Example: with 3 pages, an action on index 2 gives 3 >= 3 and finishes, while index 1
        // moves to page 2.
        if (selectedIndex + 1 >= itemCount)
        {
            finishOnboarding();
        }
        else
        {
            pagerController.setCurrentItem(selectedIndex + 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_kiosk_onboarding);

        ActionPagerAdapter adapter = new ActionPagerAdapter(getSupportFragmentManager());
        // The adapter forwards page actions to onAction here.
        adapter.setListener(this);
        setPagerConfig(adapter);

        // Prompt for ID while setting up
        if (!getIntent().hasExtra("com.misalia.relution.constants.EXTRA_ID")) {
            addPagerItem(KioskOnboardingStartFragment.class, LayoutIds.page_kiosk_id, 0);
        }

        if (!canDrawOverlays())
        {
            addPagerItem(OverlayPermissionFragment2.class, LayoutIds.page_kiosk_overlay, 0);
        }

        if (!needsPowerExemption()) {
            addPagerItem(UsageStatsFragment.class, LayoutIds.page_kiosk_usage_stats, 0);
        }

        // Open settings
        addPagerItem(SettingsToggleFragment.class, LayoutIds.page_kiosk_settings, 0);

        ViewPager pager = findViewById(IdIds.onboarding_pager);
        attachPager(pager);

        TabLayout tabLayout = findViewById(IdIds.onboarding_tabs);
        tabLayout.addOnTabSelectedListener(getPagerController());
        tabLayout.setupWithViewPager(pager);

        // Attach the tab layout
        PagerController.attach(tabLayout);
    }
}
