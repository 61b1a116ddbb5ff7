/*
 * Describes a downloadable file or image known to the server, giving its link, name, size and
 * modification date. It exposes them to the file cache, using its uuid as the key and its
 * modification date as the code.
 */
package com.misalia.relution.model.entities.app;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.action.FileCache;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.model.entities.ApiObject;

public class Asset extends ApiObject implements FileCache.Cacheable {
	@Expose
	@SerializedName("link")
	private final String link = null;

	@Expose
	@SerializedName("name")
	private final String name = null;

	@Expose
	@SerializedName("size")
	private final long length;

	@Expose
	@SerializedName("modificationDate")
	private final Long modificationDate;

	/**
	 * Gives the fields defaults for instances built without data: size 0 and no modification date.
	 */
	protected Asset() {
		length = 0L;
		modificationDate = null;
	}

	public static boolean exists(@Nullable final Asset asset) {
		if (null == asset)
			return false;

		// An asset only counts as present when it has a positive size and a non-empty name; a size
		// of 0 or a missing name returns false.
		return 0 < asset.length &&
				!TextUtils.isEmpty(asset.name);
	}

	@Override
	public long getCacheCode() {
		// A missing modification date maps to 0, so the cache code is never null.
		return null == modificationDate ? 0 : modificationDate;
	}

	@Override
	@NonNull
	public String getCacheKey() {
		return getUuid();
	}

	public long getLength() {
		return length;
	}

	@Nullable
	public String getLink() {
		return link;
	}

	@Nullable
	public String getName() {
		return name;
	}

	@Override
	@Nullable
	public String getSourceUrl() {
		return link;
	}
}
