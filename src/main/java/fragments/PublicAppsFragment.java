/*
 * Lists the store's released versions whose type is exactly PUBLIC, narrowed by the shared version
 * filter, as one page of the app list. It hands the base fragment that list, an empty categorized
 * result, and the layout, image and strings for its empty state.
 */
package fragments;

import com.misalia.relution.R;
import com.misalia.relution.model.entities.CategorizedVersions;
import com.misalia.relution.model.entities.StoreData;
import com.misalia.relution.model.entities.Versions;
import com.misalia.relution.model.entities.app.AppVersionModel;
import com.misalia.relution.model.entities.app.CategoryModel;

import applist.BaseAppListFragment;

/**
 * The released apps from a public store.
 */
public class PublicAppsFragment extends BaseAppListFragment {

    @Override
    protected CategorizedVersions createEmptyResult(StoreData data) {
        return new CategorizedVersions(Versions.EMPTY);
    }

    @Override
    protected int getEmptyImageResId() {
        return R.drawable.ic_app_list_empty;
    }

    @Override
    protected int getTitleResId() {
        return R.string.app_list_empty_title;
    }

    @Override
    protected int getSubtitleResId() {
        return R.string.app_list_empty_subtitle;
    }

    @Override
    protected int getEmptyTextResId() {
        return R.string.app_list_empty_public;
    }

    @Override
    protected Versions loadVersions(StoreData data) {
        Versions apps = new Versions(data.getApps().size(), CategoryModel.UNCATEGORIZED);
        for (AppVersionModel version : data.getReleaseList()) {
            // An exact, case-sensitive match, so null or a differently cased type goes to the
            // private page instead; each released version passes exactly one of the two pages'
            // tests.
            if ("PUBLIC".equals(version.getType())) {
                apps.add(version);
            }
        }
        return versionFilter.filter(apps);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_app_list;
    }
}
