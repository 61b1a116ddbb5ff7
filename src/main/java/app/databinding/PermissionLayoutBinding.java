/*
 * Exposes the views of the permission layout as fields, each found once by id when the binding is
 * created from an inflated LinearLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.misalia.relution.R;

/**
 * View binding of layout/permission_layout.
 */
public final class PermissionLayoutBinding {

    private final LinearLayout rootView;
    public final TextView titleView;
    public final TextView messageView;
    public final TextView actionView;
    public final Button laterButton;
    public final Button requestButton;

    /**
     * Each lookup searches the whole tree below the root, and an id missing from the layout leaves
     * its field null.
     */
    private PermissionLayoutBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.titleView = rootView.findViewById(R.id.permission_title);
        this.messageView = rootView.findViewById(R.id.permission_message);
        this.actionView = rootView.findViewById(R.id.permission_action);
        this.laterButton = rootView.findViewById(R.id.permission_later);
        this.requestButton = rootView.findViewById(R.id.permission_request);
    }

    public static PermissionLayoutBinding inflate(LayoutInflater inflater) {
        // Inflation passes no parent and does not attach, so the caller must add getRoot() to a
        // container or set it as content.
        return new PermissionLayoutBinding((LinearLayout) inflater.inflate(R.layout.permission_layout, null, false));
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
