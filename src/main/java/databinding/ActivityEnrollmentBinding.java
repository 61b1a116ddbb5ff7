/*
 * Inflates the enrollment layout and finds its tab row, pager and next button once, keeping them
 * in public fields; getRoot gives the inflated linear layout for the screen to show.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.misalia.relution.R;

/**
 * View binding of layout/activity_enrollment.
 */
public final class ActivityEnrollmentBinding {

    private final LinearLayout rootView;
    public final TabLayout tabLayout;
    public final ViewPager viewPager;
    public final Button nextButton;

    private ActivityEnrollmentBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.tabLayout = rootView.findViewById(R.id.enrollment_tabs);
        this.viewPager = rootView.findViewById(R.id.enrollment_viewpager);
        this.nextButton = rootView.findViewById(R.id.enrollment_next);
    }

    public static ActivityEnrollmentBinding inflate(LayoutInflater inflater) {
        // The layout is inflated without a parent view, so the caller must attach the root, for
        // example with setContentView, before it is laid out.
        return new ActivityEnrollmentBinding((LinearLayout) inflater.inflate(R.layout.activity_enrollment, null, false));
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
