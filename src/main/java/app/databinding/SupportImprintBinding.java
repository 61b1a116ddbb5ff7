/*
 * Gives typed fields for the views of the support imprint layout, each found once by id under a
 * LinearLayout root when the binding is created.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.annotation.NonNull;

import com.misalia.relution.R;

/**
 * View binding of layout/support_imprint.
 */
public final class SupportImprintBinding {

    private final LinearLayout rootView;
    public final Toolbar toolbar;
    public final WebView webView;
    public final TextView imprintText;
    public final Button licensesButton;

    /**
     * The imprintText and licensesButton fields use the ids imprint_eula and imprint_oss_licenses,
     * so their field names differ from their ids.
     */
    private SupportImprintBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.toolbar = rootView.findViewById(R.id.imprint_toolbar);
        this.webView = rootView.findViewById(R.id.imprint_web_view);
        this.imprintText = rootView.findViewById(R.id.imprint_eula);
        this.licensesButton = rootView.findViewById(R.id.imprint_oss_licenses);
    }

    public static SupportImprintBinding inflate(LayoutInflater inflater) {
        // The root is inflated without a parent and left unattached for the caller to place.
        return new SupportImprintBinding((LinearLayout) inflater.inflate(R.layout.support_imprint, null, false));
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
