/*
 * Holds the views of the migration layout, each looked up once by id right after inflation, so
 * screens use these fields instead of searching the view tree again.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.misalia.relution.R;

/**
 * View binding of layout/migration.
 */
public final class MigrationBinding {

    private final LinearLayout rootView;
    public final ImageView logoView;
    public final TextView statusText;
    public final TextView targetText;
    public final TextView sourceText;
    public final ProgressBar progress;
    public final TextView resultText;
    public final Button actionButton;

    /**
     * findViewById returns null for an id that is missing from the layout, and these fields take
     * that null without a check.
     */
    private MigrationBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.logoView = rootView.findViewById(R.id.migration_logo);
        this.statusText = rootView.findViewById(R.id.migration_status);
        this.targetText = rootView.findViewById(R.id.migration_target);
        this.sourceText = rootView.findViewById(R.id.migration_source);
        this.progress = rootView.findViewById(R.id.migration_progress);
        this.resultText = rootView.findViewById(R.id.migration_result);
        this.actionButton = rootView.findViewById(R.id.migration_action);
    }

    public static MigrationBinding inflate(LayoutInflater inflater) {
        // The layout is inflated without a parent, so the caller attaches getRoot() itself; the
        // cast throws ClassCastException unless the layout's root is a LinearLayout.
        return new MigrationBinding((LinearLayout) inflater.inflate(R.layout.migration, null, false));
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
