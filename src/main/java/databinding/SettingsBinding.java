/*
 * Inflates the settings layout without a parent and keeps its toolbar in a public field, so that
 * the screen can use it as its action bar.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.annotation.NonNull;

import com.misalia.relution.R;

/**
 * View binding of layout/settings.
 */
public final class SettingsBinding {

    private final LinearLayout rootView;
    public final Toolbar toolbar;

    private SettingsBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.toolbar = rootView.findViewById(R.id.settings_toolbar);
    }

    public static SettingsBinding inflate(LayoutInflater inflater) {
        // The cast to LinearLayout holds only while the layout's root element is a LinearLayout.
        return new SettingsBinding((LinearLayout) inflater.inflate(R.layout.settings, null, false));
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
