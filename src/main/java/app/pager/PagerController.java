/*
 * Keeps the adapter, the wanted page and the ViewPager of a paged screen in step, so the adapter
 * and the pager can be given in either order. The page is held in a field while no pager is
 * attached. It is read from and written to the instance-state bundle and updated by tab
 * selections. attachPager and resume push it to the pager without animation. restoreState has to
 * run before attachPager for the restored page to show at once; otherwise resume moves to it
 * later.
 */
package app.pager;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.ui.BasePagerAdapter;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the pager of a PagerActivity: its adapter, its current page across recreation, and the
 * tab strip that follows it.
 */
public class PagerController implements TabLayout.OnTabSelectedListener {

    private static final String STATE_POSITION = "app.pager.PagerController.position";

    private final FragmentActivity owner;
    private final List<Integer> titles = new ArrayList<>();
    private BasePagerAdapter adapter;
    private ViewPager pager;
    /**
     * The page to show while no pager is attached or when one is attached; setCurrentPosition and
     * tab selections update it.
     */
    private int position;

    public PagerController(FragmentActivity owner) {
        this.owner = owner;
    }

    /**
     * Tabs fill the width and are centred, so each page shows as one mark.
     */
    public static void attach(TabLayout tabLayout) {
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
    }

    public static void applyStyle(TabLayout tabLayout) {
        attach(tabLayout);
    }

    public static void install(TabLayout tabLayout) {
        attach(tabLayout);
    }

    public void setConfig(BasePagerAdapter adapter) {
        this.adapter = adapter;
        // An adapter set before attachPager is given to the pager there instead.
        if (pager != null) {
            pager.setAdapter(adapter);
        }
    }

    /**
     * A screen that sets no adapter of its own gets a plain one; its tabs show the texts passed as
     * drawableRes.
     */
    public void addItem(Class cls, int titleRes, int drawableRes) {
        if (adapter == null) {
            setConfig(new BasePagerAdapter(owner.getSupportFragmentManager()) {
                @Override
                public CharSequence getPageTitle(int position) {
                    return owner.getText(titles.get(position));
                }
            });
        }
        // titles is indexed by page position, so it has to grow in step with the adapter's items
        // for getPageTitle to find each one.
        titles.add(drawableRes);
        adapter.addUnsupported(cls, titleRes, titleRes);
    }

    public void attachPager(ViewPager pager) {
        this.pager = pager;
        pager.setAdapter(adapter);
        pager.setCurrentItem(position, false);
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt(STATE_POSITION, 0);
        }
    }

    public void saveState(Bundle outState) {
        // currentPosition prefers the attached pager's page over the field, so a page reached by
        // swiping is saved too.
        outState.putInt(STATE_POSITION, currentPosition());
    }

    public void resume() {
        // Changes the page only when the two differ; false skips the scroll animation.
        if (pager != null && pager.getCurrentItem() != position) {
            pager.setCurrentItem(position, false);
        }
    }

    public int currentPosition() {
        return pager != null ? pager.getCurrentItem() : position;
    }

    public int getCurrentIndex() {
        return currentPosition();
    }

    public int pageCount() {
        return adapter != null ? adapter.getCount() : 0;
    }

    public int getCount() {
        return pageCount();
    }

    public void setCurrentPosition(int position) {
        this.position = position;
        if (pager != null) {
            pager.setCurrentItem(position);
        }
    }

    public void setCurrentItem(int position) {
        setCurrentPosition(position);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        position = tab.getPosition();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
