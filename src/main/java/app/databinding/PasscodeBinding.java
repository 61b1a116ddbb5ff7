/*
 * Holds the views of the passcode layout, looked up once by id under its ConstraintLayout root, so
 * callers reach the entry field and buttons without further searches.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.misalia.relution.R;

/**
 * View binding of layout/passcode.
 */
public final class PasscodeBinding {

    private final ConstraintLayout rootView;
    public final EditText passcodeField;
    public final TextView statusText;
    public final ProgressBar progress;
    public final Button cancelButton;
    public final Button submitButton;

    /**
     * A view whose id is not in the layout leaves its field null.
     */
    private PasscodeBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
        this.passcodeField = rootView.findViewById(R.id.passcode_field);
        this.statusText = rootView.findViewById(R.id.passcode_status);
        this.progress = rootView.findViewById(R.id.passcode_progress);
        this.cancelButton = rootView.findViewById(R.id.passcode_cancel);
        this.submitButton = rootView.findViewById(R.id.passcode_submit);
    }

    public static PasscodeBinding inflate(LayoutInflater inflater) {
        // The inflated root must be a ConstraintLayout or the cast throws; it is not attached to
        // any parent here.
        return new PasscodeBinding((ConstraintLayout) inflater.inflate(R.layout.passcode, null, false));
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
