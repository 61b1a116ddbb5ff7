/*
 * Shows a screen with a single exit button whose click is passed on to the registered listener
 * through fireListener; the view argument is not used.
 */
package app.screens;

import app.resources.IdIds;
import app.resources.StringIds;
import app.ui.fragments.ListenerTitledFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ExitFragment extends ListenerTitledFragment {

    @Override
    protected int getTitleRes() {
        return 0;
    }

    public void onExitClick(View v) {
        fireListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(StringIds.fragment_exit, container, false);

        // The method reference ties the button to onExitClick, so the layout needs a view with id
        // button_exit or findViewById returns null here.
        root.findViewById(IdIds.button_exit).setOnClickListener(this::onExitClick);

        return root;
    }
}
