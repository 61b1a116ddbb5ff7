/*
 * Builds an app list page that holds only the store versions whose UUIDs the hosting activity's
 * intent carries. onViewCreated reads the UUID array, which loadVersions later resolves against
 * the store data. Unknown UUIDs are dropped, and the rest are sorted and passed through the
 * inherited versionFilter. Categories are turned off, and an empty result wraps Versions.EMPTY.
 */
package com.misalia.relution.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.misalia.relution.model.entities.CategorizedVersions;
import com.misalia.relution.model.entities.StoreData;
import com.misalia.relution.model.entities.Versions;
import com.misalia.relution.model.entities.app.AppVersionModel;
import com.misalia.relution.model.entities.app.CategoryModel;

import applist.BaseAppListFragment;

/**
 * A filtered list of applications.<br>
 * <br>
 * This shows a sub-set of the found applications, restricted to the version UUIDs passed in the
 * intent of the hosting activity.
 *
 */
public class AppListFilteredFragment extends BaseAppListFragment {

    /**
     * Must be set by onViewCreated before loadVersions runs, because loadVersions reads its
     * length. getStringArrayExtra returns null when the intent has no such extra.
     */
    private String[] versionUuids;

    @Override
    protected CategorizedVersions createEmptyResult(final StoreData data) {
        return new CategorizedVersions(Versions.EMPTY);
    }

    @Override
    protected int getEmptyImageResId() {
        return 2131230997;
    }

    @Override
    protected int getTitleResId() {
        return 2131887155;
    }

    @Override
    protected int getSubtitleResId() {
        return 2131887154;
    }

    @Override
    protected int getEmptyTextResId() {
        return 2131887153;
    }

    @Override
    protected Versions loadVersions(final StoreData data) {
        // Filter out the versions and sort them afterwards
        Versions versions = new Versions(versionUuids.length, CategoryModel.UNCATEGORIZED);
        for (String uuid : versionUuids) {
            AppVersionModel version = data.getVersionByUuid(uuid);
            // UUIDs unknown to the store data are skipped without notice. For example, three UUIDs
            // with one unknown give a list of two.
            if (version != null) {
                versions.add(version);
            }
        }
        versions.sort();
        // Sorting happens before filtering, so the filtered list keeps the sorted order.
        return versionFilter.filter(versions);
    }

    @Override
    protected boolean shouldShowCategories() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            versionUuids = intent.getStringArrayExtra("com.misalia.relution.constants.EXTRA_VERSION_UUIDS");
        } else {
            // Without a hosting activity the array is empty, so loadVersions yields an empty list
            // rather than failing.
            versionUuids = new String[]{};
        }
    }

    @Override
    protected int getLayoutResId() {
        return 2131492956;
    }
}
