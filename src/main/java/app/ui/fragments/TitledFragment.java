package app.ui.fragments;

public abstract class TitledFragment extends StatusFragment {
    protected abstract int getTitleRes();

    /**
     * Sets the title each time the fragment becomes visible.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        // A page without a title (0), or one not attached yet, leaves the screen's title as it is.
        if (this.getTitleRes() != 0 && getActivity() != null) getActivity().setTitle(this.getTitleRes());
    }
}
