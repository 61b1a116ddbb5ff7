/*
 * Holds the action button and the progress bar of the relution_status layout, each found by id
 * once when the layout is inflated.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.misalia.relution.R;

/**
 * View binding of layout/relution_status.
 */
public final class RelutionStatusBinding {

    private final LinearLayout rootView;
    public final Button actionButton;
    public final ProgressBar progress;

    private RelutionStatusBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.actionButton = rootView.findViewById(R.id.relution_status_action);
        this.progress = rootView.findViewById(R.id.relution_status_progress);
    }

    public static RelutionStatusBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the root is returned unattached; a root other than a LinearLayout
        // makes the cast throw.
        return new RelutionStatusBinding((LinearLayout) inflater.inflate(R.layout.relution_status, null, false));
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
