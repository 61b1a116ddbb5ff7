/*
 * Inflates the setup layout and finds its start button once; getRoot returns the inflated root for
 * the screen to set as content.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.misalia.relution.R;

/**
 * View binding of layout/setup.
 */
public final class SetupBinding {

    private final LinearLayout rootView;
    public final Button startButton;

    private SetupBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.startButton = rootView.findViewById(R.id.setup_start_button);
    }

    public static SetupBinding inflate(LayoutInflater inflater) {
        return new SetupBinding((LinearLayout) inflater.inflate(R.layout.setup, null, false));
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
