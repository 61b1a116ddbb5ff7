/*
 * Represents an app category with a localized name, plus an uncategorized category identified by
 * UUID_UNCATEGORIZED. The shared UNCATEGORIZED constant carries no name, whereas
 * getUncategorizedCategory builds a new instance whose name is the string resource for the given
 * locale. SortByName orders categories for display.
 */
package com.misalia.relution.model.entities.app;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.resources.ResourceIds;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.ApiObject;
import com.misalia.relution.model.entities.LocalizedText;

import java.util.Objects;

import java.text.Collator;
import java.util.Comparator;

public class CategoryModel extends ApiObject {
	public final static String UUID_UNCATEGORIZED = "uuid://category/uncategorized";

	@Expose
	@SerializedName("name")
	private final LocalizedText name = new LocalizedText();

	public final static CategoryModel UNCATEGORIZED = new CategoryModel(UUID_UNCATEGORIZED);

	private CategoryModel() {
	}

	private CategoryModel(@NonNull final String uuid) {
		super(uuid);
	}

	@NonNull
	public static CategoryModel getUncategorizedCategory(@NonNull final String locale) {
		// Each call creates a fresh instance, so the name is looked up from resources for the
		// requested locale.
		return new CategoryModel(UUID_UNCATEGORIZED, ResourceIds.uncategorized, locale);
	}

	@NonNull
	public LocalizedText getName() {
		return name;
	}

	public void setLocale(@NonNull final String locale) {
		name.setLocale(locale);
	}

	@NonNull
	@Override
	public String toString() {
		return name.toString();
	}

	private CategoryModel(@NonNull final String uuid,
	                      @StringRes final int name,
	                      @NonNull final String locale) {
		super(uuid);
		// Stores the resource text under the given locale only.
		this.name.put(locale, Relution.r().getString(name));
	}

	/**
	 * Sorts categories by their localized name, the uncategorized category last.
	 */
	public final static class SortByName implements Comparator<CategoryModel> {
		private final Collator collator = Collator.getInstance();

		{
			// Secondary strength compares letters and accents but ignores case, so "games" and
			// "Games" compare equal.
			collator.setStrength(Collator.SECONDARY);
		}

		@Override
		public int compare(@Nullable final CategoryModel lhs, @Nullable final CategoryModel rhs) {
			if (Objects.equals(lhs, rhs))
				return 0;

			// The uncategorized check comes before the name comparison, so that category sorts
			// after every other category whatever its name is.
			if (Objects.equals(lhs.getUuid(), UUID_UNCATEGORIZED))
				return +1;

			if (Objects.equals(rhs.getUuid(), UUID_UNCATEGORIZED))
				return -1;

			final String lhsCategoryName = lhs.getName().toString();
			final String rhsCategoryName = rhs.getName().toString();

			return collator.compare(lhsCategoryName, rhsCategoryName);
		}
	}
}
