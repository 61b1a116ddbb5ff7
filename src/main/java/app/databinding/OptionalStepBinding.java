/*
 * Binds the two controls of the optional step layout, a skip text and a next button, to fields at
 * inflation time.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.misalia.relution.R;

/**
 * View binding of layout/optional_step.
 */
public final class OptionalStepBinding {

    private final LinearLayout rootView;
    public final TextView skipView;
    public final Button nextButton;

    private OptionalStepBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.skipView = rootView.findViewById(R.id.optional_step_skip);
        this.nextButton = rootView.findViewById(R.id.optional_step_next);
    }

    public static OptionalStepBinding inflate(LayoutInflater inflater) {
        // With a null parent the root gets no layout params from a container, so the caller must
        // add it wherever it is needed.
        return new OptionalStepBinding((LinearLayout) inflater.inflate(R.layout.optional_step, null, false));
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
