/*
 * A list of app versions tied to a fixed primary category, with a separate list of further
 * categories kept free of nulls and duplicates. Its helpers give the version UUIDs in list order
 * and sort the versions by name in a locale-aware way.
 */
package com.misalia.relution.model.entities;

import androidx.annotation.NonNull;

import com.misalia.relution.model.entities.app.AppVersionModel;
import com.misalia.relution.model.entities.app.CategoryModel;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A list of app versions filed under a primary category, plus the other categories that hold the
 * same versions.
 */
public class Versions extends ArrayList<AppVersionModel> {

    /**
     * A single shared instance, so every reference to EMPTY sees the same list contents.
     */
    public static final Versions EMPTY = new Versions(0, CategoryModel.UNCATEGORIZED);

    private final CategoryModel primaryCategory;
    private final List<CategoryModel> categories = new ArrayList<>(1);

    public Versions(final int capacity, final CategoryModel primaryCategory) {
        super(capacity);
        this.primaryCategory = primaryCategory;
    }

    @NonNull
    public static Versions getEmptyVersions(@NonNull final String locale) {
        return new Versions(0, CategoryModel.getUncategorizedCategory(locale));
    }

    public void addCategory(final CategoryModel category) {
        // Null and categories already present (by equals) are ignored, so the list keeps insertion
        // order without repeats.
        if (category != null && !categories.contains(category)) {
            categories.add(category);
        }
    }

    public List<CategoryModel> getCategories() {
        return categories;
    }

    public CategoryModel getPrimaryCategory() {
        return primaryCategory;
    }

    public Set<String> getUuids() {
        // LinkedHashSet keeps list order and drops repeated UUIDs.
        final Set<String> uuids = new LinkedHashSet<>(size());
        for (final AppVersionModel version : this) {
            uuids.add(version.getUuid());
        }
        return uuids;
    }

    /**
     * Sorts by the localized app name, ignoring case.
     */
    public void sort() {
        final Collator collator = Collator.getInstance();
        // SECONDARY strength ignores case but keeps accents, so "apple" and "Apple" compare equal
        // while "e" and "é" differ; the sort is stable, so equal names keep their prior order.
        collator.setStrength(Collator.SECONDARY);
        Collections.sort(this, (lhs, rhs) -> collator.compare(lhs.getName().toString(), rhs.getName().toString()));
    }
}
