/*
 * Inflates the migration layout without a parent and finds its pager and tab row once, so that the
 * screen can connect them and show the root from getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.view.View;

import androidx.viewpager.widget.ViewPager;
import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.misalia.relution.R;

/**
 * View binding of layout/activity_migration.
 */
public final class MigrationBinding {

    private final LinearLayout rootView;
    public final ViewPager viewPager;
    public final TabLayout tabLayout;

    private MigrationBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.viewPager = rootView.findViewById(R.id.migration_pager);
        // Each lookup yields null if the id is absent from the layout, so the fields can be null.
        this.tabLayout = rootView.findViewById(R.id.migration_tabs);
    }

    public static MigrationBinding inflate(LayoutInflater inflater) {
        return new MigrationBinding((LinearLayout) inflater.inflate(R.layout.activity_migration, null, false));
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
