/*
 * Holds the views of the manual setup layout, whose root is a ScrollView. Each view is found once
 * by id when the binding is built, so callers reach the inputs, the button and the progress bar
 * directly.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.widget.PrefixEditText;

import com.misalia.relution.R;

/**
 * View binding of layout/setup_manual.
 */
public final class SetupManualBinding {

    private final ScrollView rootView;
    public final LinearLayout contentLayout;
    public final TextView info1;
    public final TextView info2;
    public final PrefixEditText serverInput;
    public final EditText passcodeInput;
    public final ProgressBar progress;
    public final Button submitButton;
    public final View anchorView;

    /**
     * Each lookup starts at the ScrollView root and searches all its descendants, so nesting below
     * the root does not matter; an absent id leaves its field null.
     */
    private SetupManualBinding(ScrollView rootView) {
        this.rootView = rootView;
        this.contentLayout = rootView.findViewById(R.id.setup_manual_content);
        this.info1 = rootView.findViewById(R.id.setup_manual_info1);
        this.info2 = rootView.findViewById(R.id.setup_manual_info2);
        this.serverInput = rootView.findViewById(R.id.setup_manual_server);
        this.passcodeInput = rootView.findViewById(R.id.setup_manual_passcode);
        this.progress = rootView.findViewById(R.id.setup_manual_progress);
        this.submitButton = rootView.findViewById(R.id.setup_manual_submit);
        // anchorView is typed only as View, so callers get no more than the View methods without a
        // cast.
        this.anchorView = rootView.findViewById(R.id.setup_manual_anchor);
    }

    public static SetupManualBinding inflate(LayoutInflater inflater) {
        // The layout is inflated with no parent and left unattached, and the cast requires a
        // ScrollView root.
        return new SetupManualBinding((ScrollView) inflater.inflate(R.layout.setup_manual, null, false));
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }
}
