/*
 * Keeps the wizard's pages in step with the enrollment state. configureFragment registers each
 * EnrollmentBaseFragment it configures and seeds it with the stored info and type. The two setters
 * store the new value and push it to every registered page. A page is added once, and a page
 * configured again is seeded again.
 */
package adapters;

import androidx.fragment.app.FragmentActivity;

import app.screens.EnrollmentBaseFragment;
import app.ui.StatefulPagerAdapter;
import app.ui.fragments.TimedCallbackFragment;

import com.misalia.relution.model.entities.EnrollmentInfo;
import com.misalia.relution.model.entities.mdm.EnrollmentHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the enrollment wizard. Every page gets the enrollment info as it stands, and what
 * one page learns (the passcode of a code, the enrollment type) is handed to the pages after it.
 */
public class EnrollmentPagerAdapter extends StatefulPagerAdapter implements EnrollmentHandler {
    /**
     * Pages seen by configureFragment, each at most once; nothing here removes them.
     */
    private final List<EnrollmentBaseFragment> pages = new ArrayList<>();
    private EnrollmentInfo enrollmentInfo;
    private String type;

    public EnrollmentPagerAdapter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void setEnrollmentInfo(EnrollmentInfo enrollmentInfo) {
        this.enrollmentInfo = enrollmentInfo;
        // Iterating a copy keeps the loop from failing if updating a page leads to
        // configureFragment adding a page to the list.
        for (EnrollmentBaseFragment page : new ArrayList<>(pages)) {
            page.setEnrollmentInfo(enrollmentInfo);
        }
    }

    @Override
    public void setType(String type) {
        this.type = type;
        for (EnrollmentBaseFragment page : new ArrayList<>(pages)) {
            page.setType(type);
        }
    }

    public EnrollmentInfo getEnrollmentInfo() {
        return enrollmentInfo;
    }

    @Override
    protected void configureFragment(TimedCallbackFragment item, int threshold, long delayMillis) {
        super.configureFragment(item, threshold, delayMillis);
        if (item instanceof EnrollmentBaseFragment) {
            EnrollmentBaseFragment page = (EnrollmentBaseFragment) item;
            // With the handler cleared, setting info and type cannot reach this adapter through
            // it; the handler is set only once the page holds the current values.
            page.setParentHandler(null);
            page.setEnrollmentInfo(enrollmentInfo);
            page.setType(type);
            page.setParentHandler(this);
            if (!pages.contains(page)) {
                pages.add(page);
            }
        }
    }
}
