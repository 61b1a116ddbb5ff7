/*
 * Stand-in for ViewPagerIndicator's PageIndicator (com.viewpagerindicator), which no registry serves
 * for AndroidX: a view that follows the pages of the ViewPager it is bound to.
 */
package com.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager viewPager);
}
