package adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.misalia.relution.model.entities.app.AppModel;
import com.misalia.relution.model.entities.app.AppVersionModel;

import java.util.ArrayList;
import java.util.List;

import fragments.AppVersionFragment;
import settings.StoreSettings;

/**
 * The pages of an app's detail screen: one for each version of the app in the store (release,
 * review, development), titled with its version name and release state.
 */
public class AppPagerAdapter extends FragmentStatePagerAdapter {

    private final StoreSettings storeSettings;
    private final List<AppVersionModel> versions = new ArrayList<>();

    public AppPagerAdapter(final FragmentActivity activity, final StoreSettings storeSettings) {
        super(activity.getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.storeSettings = storeSettings;
    }

    /**
     * The page of the version; the pages become the versions of its app first.
     */
    public int getPageIndex(final AppVersionModel version) {
        final AppModel app = version.getApp();
        final List<AppVersionModel> appVersions = app == null ? List.of(version) : app.getVersions();
        if (!versions.equals(appVersions)) {
            versions.clear();
            versions.addAll(appVersions);
            notifyDataSetChanged();
        }
        return Math.max(0, versions.indexOf(version));
    }

    @NonNull
    @Override
    public Fragment getItem(final int position) {
        return AppVersionFragment.newInstance(versions.get(position).getUuid());
    }

    @Override
    public int getCount() {
        return versions.size();
    }

    @Override
    public int getItemPosition(@NonNull final Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        final AppVersionModel version = versions.get(position);
        return version.getVersionName() + " · " + version.getReleaseState();
    }
}
