package app.ui.fragments;

import app.install.ApkInstaller;

public abstract class TitledFragment extends StatusFragment {
    protected abstract int getTitleRes();

    /**
     * Sets the title each time the fragment becomes visible.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        ApkInstaller.setTitle(this.getTitleRes());
    }
}
