/*
 * Shows a settings button whose click depends on the injected KioskScreen: when
 * settings.isVisible() is true the listener is fired, otherwise settings.stop() is called and the
 * listener is not notified.
 */
package app.screens;

import app.action.KioskScreen;
import app.resources.IdIds;
import app.resources.StringIds;
import app.ui.fragments.ListenerTitledFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SettingsToggleFragment extends ListenerTitledFragment {

    KioskScreen settings;

    @Override
    protected int getTitleRes() {
        return 0;
    }

    public void onSettingsClick(View v) {

        if (settings.isVisible())
            fireListener();
        else
            settings.stop();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(StringIds.fragment_settings_toggle, container, false);

        root.findViewById(IdIds.button_settings).setOnClickListener(this::onSettingsClick);

        return root;
    }
}
