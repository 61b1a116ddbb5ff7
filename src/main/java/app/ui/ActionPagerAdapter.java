/*
 * Pager adapter that gives one shared ActionListener to each page fragment. It attaches the
 * listener both when getItem builds a page through the base adapter and when the base adapter
 * restores a page, so restored pages report actions too. Every page must be a
 * ListenerTitledFragment, or the casts fail.
 */
package app.ui;

import androidx.fragment.app.Fragment;

import app.ui.fragments.ListenerTitledFragment;

public class ActionPagerAdapter extends BasePagerAdapter {

    private ActionListener listener;

    public ActionPagerAdapter(androidx.fragment.app.FragmentManager fm) {
        super(fm);
    }

    private void attachListener(ListenerTitledFragment fragment) {
        fragment.setListener(this.listener);
    }

    /**
     * This reaches only pages created or restored after the call; fragments already attached keep
     * the listener they were given.
     */
    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        ListenerTitledFragment fragment = (ListenerTitledFragment) super.getItem(position);
        attachListener(fragment);
        return fragment;
    }

    @Override
    protected void onItemRestored(Fragment item, int position, long delayMillis) {
        super.onItemRestored(item, position, delayMillis);
        attachListener((ListenerTitledFragment) item);
    }

    public interface ActionListener {
        void onAction();
    }
}
