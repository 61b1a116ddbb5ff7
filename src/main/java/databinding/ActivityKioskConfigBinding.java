/*
 * Inflates the kiosk configuration layout and finds its three buttons once, so that the screen can
 * set their click handlers through the public fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.misalia.relution.R;

/**
 * View binding of layout/activity_kiosk_config.
 */
public final class ActivityKioskConfigBinding {

    private final LinearLayout rootView;
    public final Button disableButton;
    public final Button relutionButton;
    public final Button settingsButton;

    private ActivityKioskConfigBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.disableButton = rootView.findViewById(R.id.disable_button);
        this.relutionButton = rootView.findViewById(R.id.relution_button);
        this.settingsButton = rootView.findViewById(R.id.settings_button);
    }

    public static ActivityKioskConfigBinding inflate(LayoutInflater inflater) {
        return new ActivityKioskConfigBinding((LinearLayout) inflater.inflate(R.layout.activity_kiosk_config, null, false));
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }
}
