/*
 * Holds one access-control permission entry with a change type, mode and name, and orders entries
 * by change type and then by name.
 */
package com.misalia.relution.model.entities.app;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.model.entities.ApiObject;

import utils.AppUtils;

public final class AclPermission extends ApiObject implements Permission {

	/**
	 * The private constructor only gives the final fields defaults. Only name carries the Gson
	 * annotations.
	 */
	private AclPermission() {
		changeType = 0;
		name = null;
		mode = null;
	}

	private final int changeType;
	@SerializedName("name")
	@Expose
	private final String name;
	private final String mode;

	@Override
	public int getChangeType() {
		return changeType;
	}

	@Override
	public String getMode() {
		return mode;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int compareTo(final Permission another) {
		// Change types sort in ascending order, and equal types fall back to a null-aware name
		// comparison.
		if (changeType == another.getChangeType()) {
			return AppUtils.compareNullable(name, another.getName());
		}
		return getChangeType() - another.getChangeType();
	}
}
