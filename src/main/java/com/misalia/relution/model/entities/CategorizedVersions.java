/*
 * Builds a name-sorted map from category to the versions in it. A single Versions input is split
 * by the categories of each version's app, with uncategorized apps under one bucket. Groups
 * holding the same getUuids set are merged into one entry that carries all their categories.
 * Iteration and getCategories follow the comparator's name order.
 */
package com.misalia.relution.model.entities;

import com.misalia.relution.model.entities.app.AppVersionModel;
import com.misalia.relution.model.entities.app.CategoryModel;

import util.MapUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class CategorizedVersions implements Iterable<Versions> {
    
    /**
     * The comparator is shared by every instance, so keys and iteration order come from category
     * names rather than insertion order.
     */
    private static final CategoryModel.SortByName sortByName = new CategoryModel.SortByName();
    
    private final Map<CategoryModel, Versions> versionsByCategory;
    
    
    public CategorizedVersions() {
        versionsByCategory = new TreeMap<>(sortByName);
    }
    
    /**
     * A version whose app has several categories ends up in several groups before merging.
     */
    public CategorizedVersions(final Versions versions) {
        this();
        
        for (final Versions sameCategory : mergeEqualCategories(groupByCategory(versions).values())) {
            versionsByCategory.put(sameCategory.getPrimaryCategory(), sameCategory);
        }
    }
    
    /**
     * The lists are taken as already grouped, so only merging and keying happen here, with no
     * regrouping by app category.
     */
    public CategorizedVersions(final List<Versions> versions) {
        this();
        
        for (final Versions sameCategory : mergeEqualCategories(versions)) {
            versionsByCategory.put(sameCategory.getPrimaryCategory(), sameCategory);
        }
    }
    
    
    /**
     * An app with no categories goes under CategoryModel.UNCATEGORIZED. Otherwise the version is
     * added once per category: an app in X and Y lands in both groups.
     */
    private static void add(final Map<CategoryModel, Versions> groupedVersions, final AppVersionModel version) {
        final List<CategoryModel> categories = version.getApp().getCategories();
        if (categories.isEmpty()) {
            MapUtils.getOrCompute(groupedVersions, CategoryModel.UNCATEGORIZED, category -> new Versions(10, category)).add(version);
        }
        else {
            for (final CategoryModel category : categories) {
                MapUtils.getOrCompute(groupedVersions, category, c -> new Versions(10, c)).add(version);
            }
        }
    }
    
    private static Map<CategoryModel, Versions> groupByCategory(final Versions versions) {
        final HashMap<CategoryModel, Versions> groupedVersions = new HashMap<>();
        
        for (final AppVersionModel version : versions) {
            add(groupedVersions, version);
        }
        
        return groupedVersions;
    }
    
    /**
     * The first group seen for a getUuids set is kept, and each group's primary category, its own
     * included, is added to it. Example: version A only in X and Y gives two groups {A}, merged
     * into one carrying X and Y and later keyed by the kept group's primary category.
     */
    private static Collection<Versions> mergeEqualCategories(final Collection<Versions> versions) {
        final Map<Set<String>, Versions> mergedMap = new HashMap<>();
        
        for (final Versions appsInCategory : versions) {
            final Versions category = MapUtils.getOrCompute(mergedMap, appsInCategory.getUuids(), k -> appsInCategory);
            category.addCategory(appsInCategory.getPrimaryCategory());
        }
        
        return mergedMap.values();
    }
    
    
    public Versions get(final CategoryModel category) {
        return versionsByCategory.get(category);
    }
    
    /**
     * Returns the TreeMap's key view, which stays linked to the map and sorted by name.
     */
    public Set<CategoryModel> getCategories() {
        return versionsByCategory.keySet();
    }
    
    @Override
    public Iterator<Versions> iterator() {
        return versionsByCategory.values().iterator();
    }
    
    public int size() {
        return versionsByCategory.size();
    }
    
}
