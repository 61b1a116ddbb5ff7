/*
 * Drives the kiosk onboarding screen through its pager. The get-started button moves to the next
 * page. On the last page the settings button opens a home-screen chooser while the kiosk alias is
 * off. Once the alias is enabled, the same button finishes the screen.
 */
package com.misalia.relution.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.resources.IdIds;

@RunWith(RobolectricTestRunner.class)
public class KioskOnboardingActivityTest {

    @Test
    public void onboardingLeadsToTheKioskAsHomeScreen() {
        KioskOnboardingActivity onboarding = Robolectric.buildActivity(KioskOnboardingActivity.class).setup().get();
        ViewPager pager = onboarding.findViewById(IdIds.onboarding_pager);
        onboarding.findViewById(com.misalia.relution.R.id.kiosk_onboarding_get_started_button).performClick();
        // The click starts on page 0, so index 1 shows the button advanced exactly one page.
        assertEquals(1, pager.getCurrentItem());

        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        onboarding.findViewById(IdIds.button_settings).performClick();
        assertTrue(shadowOf(onboarding).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // This is the alias that KioskDevice.isKioskOn checks. With it enabled, the second click
        // on the same button finishes the screen instead.
        onboarding.getPackageManager().setComponentEnabledSetting(new ComponentName(onboarding, "com.misalia.relution.ui.activities.KioskAliasActivity"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        onboarding.findViewById(IdIds.button_settings).performClick();
        assertTrue(onboarding.isFinishing());
    }
}
