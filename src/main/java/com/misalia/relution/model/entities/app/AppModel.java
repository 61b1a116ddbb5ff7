/*
 * Holds one app as delivered by the server: its type, package name, categories, allowed operations
 * and its versions, one per release state. Lookups by release state go through a map that is built
 * lazily from the version list on first use. refresh() drops that map and resets each version's
 * cached state, and setLocale() passes the locale down to every version and category.
 */
package com.misalia.relution.model.entities.app;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.StringUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.model.entities.ApiObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import maps.MapFactory;

public final class AppModel extends ApiObject implements Comparable<AppModel> {
	@Expose
	@SerializedName("type")
	private String type;

	@Expose
	@SerializedName("internalName")
	private String internalName;

	@Expose
	@SerializedName("versions")
	private final List<AppVersionModel> versions = Collections.emptyList();
	/**
	 * Index from release state to version, null until findVersion builds it; if two versions share
	 * a release state, the later one in the list replaces the earlier.
	 */
	private Map<String, AppVersionModel> versionMap;

	@Expose
	@SerializedName("categories")
	private final List<CategoryModel> categories = Collections.emptyList();

	@Expose
	@SerializedName("allowedAppOperations")
	private final List<String> allowedAppOperations = Collections.emptyList();

	@Nullable
	private AppVersionModel findVersion(@Nullable final String releaseState) {
		// Versions are indexed by release state on first access
		if (null == versionMap) {
			versionMap = MapFactory.createMap(versions.size());

			for (AppVersionModel appVersion : versions) {
				versionMap.put(appVersion.getReleaseState(), appVersion);
			}
		}

		// Once built, the map is reused, so changes to the version list are only seen after
		// refresh() sets it back to null.
		return versionMap.get(releaseState);
	}

	@NonNull
	public List<String> getAllowedAppOperations() {
		return allowedAppOperations;
	}

	@NonNull
	public List<CategoryModel> getCategories() {
		return categories;
	}

	@Nullable
	public String getPackageName() {
		return internalName;
	}

	@Nullable
	public String getType() {
		return type;
	}

	@Nullable
	public AppVersionModel getVersion(@Nullable final String releaseState) {
		return findVersion(releaseState);
	}

	@NonNull
	public List<AppVersionModel> getVersions() {
		return versions;
	}

	public boolean hasVersion(@Nullable final String releaseState) {
		return null != getVersion(releaseState);
	}

	public void refresh() {
		for (AppVersionModel appVersion : versions) {
			appVersion.refresh();
		}

		// Clearing the index forces the next getVersion to rebuild it from the current list.
		versionMap = null;
	}

	public void setLocale(@NonNull final String locale) {
		for (AppVersionModel appVersion : versions) {
			appVersion.setLocale(locale);
		}

		for (CategoryModel category : categories) {
			category.setLocale(locale);
		}
	}

	@Override
	public int compareTo(@NonNull final AppModel o) {
		if (o == this) {
			return 0;
		}

		// Apps sort by package name; the identity check skips the string comparison when an app is
		// compared with itself.
		return StringUtils.compareStrings(internalName, o.internalName);
	}
}
