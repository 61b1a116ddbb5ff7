/*
 * Describes a selectable entry for an app, identified by its AppId locator and carrying a display
 * name, an optional category and a position index. Equality and hashing use only the locator,
 * while compareTo sorts entries for display by category, then index, then name.
 */
package com.misalia.relution.model.entities.app;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.action.AppId;

import java.util.Objects;

import java.text.Collator;

public class Component implements Comparable<Component> {
	/**
	 * Collator for the default locale, used for locale-aware name comparison.
	 */
	private final Collator collator = Collator.getInstance();

	private final String categoryName;
	private final String displayName;
	private final int index;
	private final AppId locator;

	public Component(@NonNull final AppId locator,
	                 int index,
	                 @NonNull final String displayName,
	                 @Nullable final String categoryName) {
		this.locator = locator;
		this.index = index;
		this.displayName = displayName;
		this.categoryName = categoryName;
	}

	@Override
	public boolean equals(@Nullable final Object other) {
		if (this == other)
			return true;

		if (null == other || getClass() != other.getClass())
			return false;

		final Component that = (Component) other;

		// Two components with the same locator are equal even if their names, indexes or
		// categories differ.
		return locator.equals(that.locator);
	}

	@Nullable
	public String getCategoryName() {
		return categoryName;
	}

	@NonNull
	public String getDisplayName() {
		return displayName;
	}

	@NonNull
	public AppId getLocator() {
		return locator;
	}

	@Override
	public int hashCode() {
		return locator.hashCode();
	}

	@NonNull
	@Override
	public String toString() {
		return displayName;
	}

	/**
	 * Orders by category (components without category last), then by index,
	 * then by display name.
	 */
	@Override
	public int compareTo(@NonNull final Component another) {
		if (Objects.equals(categoryName, another.categoryName)) {
			if (index == another.index)
				return collator.compare(displayName, another.displayName);

			// Within a category, lower indexes come first: index 1 against index 3 returns -2.
			return index - another.index;
		}

		// When the categories differ and one is null, the component without a category goes after
		// the other.
		if (null == categoryName)
			return +1;

		if (null == another.categoryName)
			return -1;

		return collator.compare(categoryName, another.categoryName);
	}
}
