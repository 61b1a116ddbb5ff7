/*
 * A titled page that can notify one optional action listener; fireListener does nothing until
 * setListener supplies one.
 */
package app.ui.fragments;

import app.ui.ActionPagerAdapter;

public abstract class ListenerTitledFragment extends TitledFragment {
    private ActionPagerAdapter.ActionListener listener;

    protected void fireListener() {
        if (listener != null) {
            listener.onAction();
        }
    }

    public void setListener(ActionPagerAdapter.ActionListener listener) {
        this.listener = listener;
    }
}
