/*
 * Owns a PagerController for the activity. It is created and restored from the saved state in
 * onCreate, resumed after each resume and saved with the instance state. Subclasses reach it
 * through thin helper methods.
 */
package app.kiosk2;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import app.ui.BasePagerAdapter;

import app.pager.PagerController;

public abstract class PagerActivity extends BaseActivity {

    private PagerController pagerController;

    protected void addPagerItem(Class cls, int titleRes, int drawableRes) {
        pagerController.addItem(cls, titleRes, drawableRes);
    }

    protected PagerController getPagerController() {
        return pagerController;
    }

    protected void attachPager(ViewPager pager) {
        pagerController.attachPager(pager);
    }

    protected void setPagerConfig(BasePagerAdapter adapter) {
        pagerController.setConfig(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller exists only from this line on, so a subclass must not call the helpers
        // above before super.onCreate.
        pagerController = new PagerController(this);
        pagerController.restoreState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        pagerController.resume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        pagerController.saveState(outState);
    }
}
