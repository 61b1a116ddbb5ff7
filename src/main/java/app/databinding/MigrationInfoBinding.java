/*
 * Gives typed access to the views of the migration info layout, each found by id once when the
 * binding is built.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.misalia.relution.R;

/**
 * View binding of layout/migration_info.
 */
public final class MigrationInfoBinding {

    private final LinearLayout rootView;
    public final ImageView logoView;
    public final TextView migrationText;
    public final TextView sourceText;
    public final Button closeButton;

    /**
     * Each field holds null if its id is absent from the inflated layout.
     */
    private MigrationInfoBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.logoView = rootView.findViewById(R.id.migration_info_logo);
        this.migrationText = rootView.findViewById(R.id.migration_info_text);
        this.sourceText = rootView.findViewById(R.id.migration_info_source);
        this.closeButton = rootView.findViewById(R.id.migration_info_close);
    }

    public static MigrationInfoBinding inflate(LayoutInflater inflater) {
        // The root is created with no parent and is not attached, and it must be a LinearLayout
        // for the cast to succeed.
        return new MigrationInfoBinding((LinearLayout) inflater.inflate(R.layout.migration_info, null, false));
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
