/*
 * Holds the store's apps and categories, their locale and source and a creation time, and answers
 * lookups by app UUID, package name and version UUID through maps that index builds lazily. Gson
 * fills the exposed fields; the transient maps are not serialized and are rebuilt on first use.
 * retainReleaseStates prunes apps and versions and clears the version map so the next lookup
 * reindexes, and collect picks one version per app for a release state into a sorted Versions
 * list.
 */
package com.misalia.relution.model.entities;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.model.entities.app.AppModel;
import com.misalia.relution.model.entities.app.AppVersionModel;
import com.misalia.relution.model.entities.app.CategoryModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permissions.ComplianceState2;

/**
 * The apps of the store with their versions and categories, as loaded from the server or the cache.
 */
public class StoreData {

    /**
     * Release states passed to getVersion by the three list methods.
     */
    public static final String RELEASE = "RELEASE";
    public static final String REVIEW = "REVIEW";

    @Expose
    @SerializedName("apps")
    private List<AppModel> apps;

    @Expose
    @SerializedName("categories")
    private List<CategoryModel> categories;

    @Expose
    @SerializedName("locale")
    private String locale;

    @Expose
    @SerializedName("source")
    private String source;

    /**
     * Long.MIN_VALUE when the data was never loaded.
     */
    @Expose
    @SerializedName("creationDate")
    private long creationDate = Long.MIN_VALUE;

    /**
     * Built by index from apps; versionsByUuid also marks whether the index exists.
     */
    private transient Map<String, AppModel> appsByUuid;
    private transient Map<String, AppModel> appsByPackage;
    private transient Map<String, AppVersionModel> versionsByUuid;

    public StoreData() {
        this((String) null);
    }

    /**
     * Empty data for the given locale.
     */
    public StoreData(@Nullable final String locale) {
        this(Collections.<AppModel>emptyList(), Collections.<CategoryModel>emptyList(), locale, null);
        // The delegated constructor stamps the current time; this resets it so empty data reads as
        // never loaded.
        this.creationDate = Long.MIN_VALUE;
    }

    public StoreData(final List<AppModel> apps, final List categories, final String locale, final String source) {
        this.apps = new ArrayList<>(apps);
        this.categories = new ArrayList<CategoryModel>(categories);
        this.locale = locale;
        this.source = source;
        // Stamped at construction; the copying constructor replaces it with the cached data's
        // date.
        this.creationDate = System.currentTimeMillis();
        setLocale(locale);
    }

    /**
     * A copy of cached data with the current categories, restricted by the user's permissions.
     */
    public StoreData(final StoreData data, final List categories, final ComplianceState2 permissions, final String locale) {
        // The new lists copy only references, so the AppModel objects are shared with the cached
        // data, and setLocale and permissions.applyTo act on those shared objects.
        this(data.getApps(), categories, locale, data.source);
        // Keeps the cached data's age rather than the moment of this copy.
        this.creationDate = data.creationDate;
        permissions.applyTo(this);
    }

    private synchronized void index() {
        // Only the version map is tested, since retainReleaseStates clears just that one; when it
        // is null all three maps are rebuilt.
        if (versionsByUuid != null) {
            return;
        }
        appsByUuid = new HashMap<>();
        appsByPackage = new HashMap<>();
        versionsByUuid = new HashMap<>();
        for (final AppModel app : apps) {
            // A repeated UUID or package name keeps the last app seen.
            appsByUuid.put(app.getUuid(), app);
            appsByPackage.put(app.getPackageName(), app);
            for (final AppVersionModel version : app.getVersions()) {
                // Versions get their app set only here, on the first lookup or getApps after
                // loading or pruning.
                version.setApp(app);
                versionsByUuid.put(version.getUuid(), version);
            }
        }
    }

    @Nullable
    public AppModel getAppByUuid(@Nullable final String uuid) {
        index();
        return appsByUuid.get(uuid);
    }

    @Nullable
    public AppModel getAppByPackageName(@Nullable final String packageName) {
        index();
        return appsByPackage.get(packageName);
    }

    @Nullable
    public AppVersionModel getVersionByUuid(@Nullable final String uuid) {
        index();
        return versionsByUuid.get(uuid);
    }

    @NonNull
    public List<AppModel> getApps() {
        index();
        // Returns the live list, not a copy; retainReleaseStates replaces the list, so a reference
        // taken before then no longer matches the data.
        return apps;
    }

    @NonNull
    public List getCategories() {
        return categories;
    }

    public long getCreationDate() {
        return creationDate;
    }

    public String getLocale() {
        return locale;
    }

    public String getSource() {
        return source;
    }

    /**
     * Tags the data and each name in it with the locale.
     */
    public void setLocale(final String locale) {
        this.locale = locale;
        if (locale == null) {
            return;
        }
        for (final AppModel app : apps) {
            app.setLocale(locale);
        }
        for (final CategoryModel category : categories) {
            category.setLocale(locale);
        }
    }

    public void setSource(final String source) {
        this.source = source;
    }

    /**
     * Drops the versions whose release state is not in the given set, and the apps left without
     * versions.
     */
    public synchronized void retainReleaseStates(final Collection<String> releaseStates) {
        final List<AppModel> kept = new ArrayList<>(apps.size());
        for (final AppModel app : apps) {
            // With states {RELEASE}, an app with a RELEASE and a REVIEW version keeps one version,
            // and an app with only REVIEW versions loses them all and is dropped below.
            app.getVersions().removeIf(version -> !releaseStates.contains(version.getReleaseState()));
            app.refresh();
            if (!app.getVersions().isEmpty()) {
                kept.add(app);
            }
        }
        apps = kept;
        // Clearing this one map makes index rebuild all three, so lookups stop finding removed
        // apps and versions.
        versionsByUuid = null;
    }

    private Versions collect(final String releaseState, final boolean updatesOnly) {
        index();
        // One slot per app is enough, since each app adds at most one version.
        final Versions versions = new Versions(apps.size(), CategoryModel.UNCATEGORIZED);
        for (final AppModel app : apps) {
            final AppVersionModel version = app.getVersion(releaseState);
            // Apps with no version in the given state are skipped; with updatesOnly, only versions
            // whose installation state equals 3 are kept.
            if (version != null && (!updatesOnly || version.getInstallationState() == 3)) {
                versions.add(version);
            }
        }
        versions.sort();
        return versions;
    }

    /**
     * The released version of each app, sorted by name.
     */
    @NonNull
    public Versions getReleaseList() {
        return collect(RELEASE, false);
    }

    /**
     * The versions that wait for review.
     */
    @NonNull
    public Versions getReviewList() {
        return collect(REVIEW, false);
    }

    /**
     * Released versions newer than the installed package.
     */
    @NonNull
    public Versions getUpdateList() {
        return collect(RELEASE, true);
    }
}
