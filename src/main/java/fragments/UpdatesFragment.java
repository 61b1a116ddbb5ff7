/*
 * Shows the update list carried by the store data, narrowed by the shared version filter, as one
 * page of the app list. Alongside it come an empty categorized result and the layout, image and
 * strings of the page's empty state.
 */
package fragments;

import com.misalia.relution.R;
import com.misalia.relution.model.entities.CategorizedVersions;
import com.misalia.relution.model.entities.StoreData;
import com.misalia.relution.model.entities.Versions;

import applist.BaseAppListFragment;

/**
 * The released apps that are newer than the installed ones.
 */
public class UpdatesFragment extends BaseAppListFragment {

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
        return R.string.app_list_empty_updates;
    }

    @Override
    protected Versions loadVersions(StoreData data) {
        // Unlike the other pages, no selection loop runs here: the store data's update list goes
        // to the filter as it is.
        return versionFilter.filter(data.getUpdateList());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_app_list;
    }
}
