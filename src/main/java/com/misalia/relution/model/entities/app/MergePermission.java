/*
 * Stores a permission entry built directly from a uuid, name, mode and change type. Equality and
 * hashing use the uuid alone. Ordering goes by change type first and then by null-aware name.
 */
package com.misalia.relution.model.entities.app;

import utils.AppUtils;

public class MergePermission implements Permission {
	private final String uuid;
	private final String name;
	private final String mode;
	private final int changeType;

	public MergePermission(final String uuid, final String name, final String mode, final int changeType) {
		this.uuid = uuid;
		this.name = name;
		this.mode = mode;
		this.changeType = changeType;
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj == this) {
			return true;
		}

		if (!(obj instanceof Permission)) {
			return false;
		}

		final Permission other = (Permission) obj;
		return AppUtils.isEqual(uuid, other.getUuid());
	}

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
	public String getUuid() {
		return uuid;
	}

	@Override
	public int hashCode() {
		return AppUtils.hashNullable(uuid);
	}

	@Override
	public int compareTo(final Permission another) {
		if (changeType == another.getChangeType()) {
			return AppUtils.compareNullable(name, another.getName());
		}
		return getChangeType() - another.getChangeType();
	}
}
