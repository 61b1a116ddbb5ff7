package base;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.kiosk2.BaseActivity;
import helpers.PagerHost;

/**
 * A screen whose content is a tabbed view pager of fragments. Subclasses add their pages, then
 * attach the pager from their layout.
 */
public abstract class BaseDetailActivity extends BaseActivity {

    private PagerHost pagerHost;
    private PagerAdapter pagerAdapter;

    protected PagerHost getTabPagerHost() {
        if (pagerHost == null) {
            pagerHost = new PagerHost(getSupportFragmentManager());
        }
        return pagerHost;
    }

    protected void addPage(Class<? extends Fragment> fragmentClass, long id, int titleRes) {
        getTabPagerHost().addPage(fragmentClass, id, getString(titleRes));
    }

    protected void addTab(Class<? extends Fragment> fragmentClass, long id, int titleRes) {
        addPage(fragmentClass, id, titleRes);
    }

    /**
     * The adapter that attachPager() puts in the pager: the pages added here, unless the subclass
     * set its own.
     */
    protected PagerAdapter getPagerAdapter() {
        if (pagerAdapter == null) {
            getTabPagerHost().commitPages();
            pagerAdapter = getTabPagerHost().getAdapter();
        }
        return pagerAdapter;
    }

    protected void setPagerAdapter(PagerAdapter adapter) {
        this.pagerAdapter = adapter;
    }

    protected void attachPager(ViewPager viewPager) {
        viewPager.setAdapter(getPagerAdapter());
        getTabPagerHost().attach(viewPager);
        getTabPagerHost().selectPage(getDefaultPageIndex());
    }

    protected void initViewPager(ViewPager viewPager) {
        attachPager(viewPager);
    }

    /**
     * The navigation entry that this screen stands for; 0 for none.
     */
    protected int getSelectedMenuId() {
        return 0;
    }

    protected int getDefaultPageIndex() {
        return 0;
    }

    protected int getLayoutId() {
        return 0;
    }

    /**
     * The view that holds the screen's content.
     */
    protected int getContainerId() {
        return getLayoutId();
    }

    /**
     * The options menu of the screen; 0 for none.
     */
    protected int getMenuResId() {
        return 0;
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        if (getMenuResId() != 0) {
            getMenuInflater().inflate(getMenuResId(), menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Called when the screen is opened again while it is already on top: it returns to its
     * initial state.
     */
    protected void onReset() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        onReset();
    }
}
