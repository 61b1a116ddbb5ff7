/*
 * Stateful pager adapter that also acts as the MigrationHandler for its pages. After the base
 * setup of each added or restored page, pages that are MigrationBaseFragments get this adapter as
 * their parent handler and the migration info most recently stored.
 */
package app.ui;

import com.misalia.relution.model.entities.MigrationInfo;
import com.misalia.relution.model.entities.mdm.MigrationHandler;

import app.screens.MigrationBaseFragment;
import app.ui.fragments.TimedCallbackFragment;

import app.util.Converters;

public class MigrationPagerAdapter extends StatefulPagerAdapter implements MigrationHandler {

    private MigrationInfo migrationInfo;

    public MigrationPagerAdapter(androidx.fragment.app.FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void setMigrationInfo(MigrationInfo info) {
        // Only pages configured after this call receive the new info; pages already configured
        // keep the old one.
        this.migrationInfo = info;
    }

    @Override
    protected void configureFragment(TimedCallbackFragment item, int threshold, long delayMillis) {
        super.configureFragment(item, threshold, delayMillis);

        MigrationBaseFragment fragment = Converters.safeCast(MigrationBaseFragment.class, item);
        // A page the cast helper does not accept keeps only the base callback, threshold and
        // delay.
        if (fragment == null) {
            return;
        }

        fragment.setParentHandler(this);
        fragment.setMigrationInfo(this.migrationInfo);
    }
}
