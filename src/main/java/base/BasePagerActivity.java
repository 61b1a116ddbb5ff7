package base;

import android.graphics.Rect;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.kiosk2.BaseActivity;
import helpers.KeyboardVisibilityHelper;
import helpers.PagerHost;

/**
 * A screen of pages in a view pager, with a presenter its pages share.
 */
public abstract class BasePagerActivity extends BaseActivity implements KeyboardVisibilityHelper.Listener {

    private PagerHost pagerHost;
    private Object presenter;

    public PagerHost getPagerHost() {
        if (pagerHost == null) {
            pagerHost = new PagerHost(getSupportFragmentManager());
        }
        return pagerHost;
    }

    public Object getPresenter() {
        return presenter;
    }

    protected void setPresenter(Object presenter) {
        this.presenter = presenter;
    }

    /** A page of this fragment class; its layout id is its stable page id. */
    protected void addPage(Class<? extends Fragment> fragmentClass, int layoutId, int titleId) {
        getPagerHost().addPage(fragmentClass, layoutId, titleId == 0 ? null : getText(titleId));
    }

    protected void setPager(ViewPager pager) {
        final PagerHost host = getPagerHost();
        host.commitPages();
        pager.setAdapter(host.getAdapter());
        pager.addOnPageChangeListener(host);
        host.attach(pager);
    }

    /** The height the window keeps visible changed (the keyboard came or went). */
    public void onWindowHeightChanged(int windowHeight) {
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {
        onWindowHeightChanged(visibleWindowHeight());
    }

    @Override
    public void onKeyboardHidden(int keyboardHeight) {
        onWindowHeightChanged(visibleWindowHeight());
    }

    private int visibleWindowHeight() {
        final Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.height();
    }
}
