/*
 * Holds the filter that the store lists apply, and tells registered listeners after every setter,
 * selection change and restore. filter builds a new Versions in input order, holding only the
 * versions that pass the query, category and installed checks. Categories are kept as uuids, so a
 * selection survives a new category list only if setCategories still offers that uuid. save and
 * restore carry the query, the selections and the installed flag across a Bundle, and restore also
 * records the query as the saved query.
 */
package services;

import android.os.Bundle;
import android.text.TextUtils;

import com.misalia.relution.model.entities.Versions;
import com.misalia.relution.model.entities.app.AppVersionModel;
import com.misalia.relution.model.entities.app.CategoryModel;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * What the store lists are narrowed to: a search query, selected categories and whether only
 * installed apps are shown. The lists filter their versions through it and are told when it
 * changes.
 */
public class SearchState {

    public interface Listener {
        void onSearchStateChanged(SearchState state);
    }

    private static final String KEY_QUERY = "services.SearchState.query";
    private static final String KEY_CATEGORIES = "services.SearchState.categories";
    private static final String KEY_ONLY_INSTALLED = "services.SearchState.onlyInstalled";

    private final List<Listener> listeners = new ArrayList<>();
    /**
     * Stores uuids rather than models; the LinkedHashSet keeps selection order when saved and
     * drops duplicates.
     */
    private final Set<String> selectedCategories = new LinkedHashSet<>();
    private List<CategoryModel> categories = new ArrayList<>();
    private String query;
    /**
     * Set only by restore and never cleared, so hasSavedQuery stays true after later setQuery
     * calls.
     */
    private String savedQuery;
    private boolean onlyInstalled;

    public void addListener(Listener listener) {
        // Adding the same listener twice leaves one entry, so it is notified once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private void notifyChanged() {
        // Iterates over a copy, so a listener may add or remove listeners from its callback
        // without a ConcurrentModificationException.
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onSearchStateChanged(this);
        }
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        // Empty and null both become null, which matchesQuery treats as matching every version.
        this.query = TextUtils.isEmpty(query) ? null : query;
        notifyChanged();
    }

    /**
     * Whether a query was restored from saved state, which then is the initial query.
     */
    public boolean hasSavedQuery() {
        return savedQuery != null;
    }

    public String getSavedQuery() {
        return savedQuery;
    }

    /**
     * The categories offered for selection; selections of categories no longer offered are
     * dropped.
     */
    public void setCategories(List categories) {
        // Copies the raw list, so later changes to the caller's list have no effect; each element
        // must be a CategoryModel, or the loop below throws ClassCastException.
        this.categories = new ArrayList<CategoryModel>(categories);
        Set<String> offered = new LinkedHashSet<>();
        for (CategoryModel category : this.categories) {
            offered.add(category.getUuid());
        }
        selectedCategories.retainAll(offered);
        notifyChanged();
    }

    public boolean isCategorySelected(CategoryModel category) {
        return selectedCategories.contains(category.getUuid());
    }

    public void selectCategory(CategoryModel category) {
        selectedCategories.add(category.getUuid());
        notifyChanged();
    }

    public void deselectCategory(CategoryModel category) {
        selectedCategories.remove(category.getUuid());
        notifyChanged();
    }

    public boolean isOnlyInstalled() {
        return onlyInstalled;
    }

    public void setOnlyInstalled(boolean onlyInstalled) {
        this.onlyInstalled = onlyInstalled;
        notifyChanged();
    }

    private boolean matchesCategories(AppVersionModel version) {
        if (selectedCategories.isEmpty()) {
            return true;
        }
        List<CategoryModel> appCategories = version.getApp() != null ? version.getApp().getCategories() : null;
        if (appCategories == null || appCategories.isEmpty()) {
            // An app without categories matches only when the uncategorized uuid is selected. For
            // example, selecting just that uuid shows such apps and hides apps whose categories
            // are all other ones.
            return selectedCategories.contains(CategoryModel.UUID_UNCATEGORIZED);
        }
        for (CategoryModel category : appCategories) {
            if (selectedCategories.contains(category.getUuid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the version's name contains the query, ignoring case.
     */
    private boolean matchesQuery(AppVersionModel version) {
        if (query == null) {
            return true;
        }
        // Both sides are lowercased in the default locale; getName() must not return null here.
        return version.getName().toString().toLowerCase(Locale.getDefault())
                .contains(query.toLowerCase(Locale.getDefault()));
    }

    /**
     * The versions that match the query, the selected categories and, when asked for, are
     * installed; in the given order.
     */
    public Versions filter(Versions versions) {
        Versions result = new Versions(versions.size(), versions.getPrimaryCategory());
        for (AppVersionModel version : versions) {
            if (matchesQuery(version) && matchesCategories(version)
                    && (!onlyInstalled || version.getInstallationState() >= 2)) {
                result.add(version);
            }
        }
        return result;
    }

    public void save(Bundle outState) {
        outState.putString(KEY_QUERY, query);
        outState.putStringArrayList(KEY_CATEGORIES, new ArrayList<>(selectedCategories));
        outState.putBoolean(KEY_ONLY_INSTALLED, onlyInstalled);
    }

    public void restore(Bundle savedState) {
        if (savedState == null) {
            return;
        }
        savedQuery = savedState.getString(KEY_QUERY);
        query = savedQuery;
        List<String> categories = savedState.getStringArrayList(KEY_CATEGORIES);
        selectedCategories.clear();
        if (categories != null) {
            // Restored selections are not checked against the offered categories until
            // setCategories runs again.
            selectedCategories.addAll(categories);
        }
        onlyInstalled = savedState.getBoolean(KEY_ONLY_INSTALLED);
        notifyChanged();
    }

    public void saveState(Bundle outState) {
        save(outState);
    }

    public void restoreState(Bundle savedState) {
        restore(savedState);
    }
}
