/*
 * Combines a current and a changed app permission into one entry that records what kind of change
 * happened. The group info is taken from current when present. The read, create, update and delete
 * flags are taken from changed when present. The mode string is built lazily from those flags.
 * Equality goes by uuid, while the hash comes from the group info.
 */
package com.misalia.relution.model.entities.app;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import utils.AppUtils;

/**
 * Maps permission to apps.
 */
public class AppPermission implements Permission {

	@SerializedName(value = "userGroupInfo")
	@Expose
	private final UserGroupInfo userGroupInfo;
	@SerializedName(value = "read")
	@Expose
	private final boolean read;
	@SerializedName(value = "create")
	@Expose
	private final boolean create;
	@SerializedName(value = "update")
	@Expose
	private final boolean update;
	@SerializedName(value = "delete")
	@Expose
	private final boolean delete;

	private final int changeType;
	private String mode;

	/**
	 * At least one argument must be non-null. With only one given, every field comes from it.
	 */
	public AppPermission(final AppPermission current, final AppPermission changed) {
		if (current == null && changed == null) {
			throw new IllegalArgumentException("Either current or changed must not be null.");
		}

		userGroupInfo = AppUtils.firstNonNull(current, changed).getUserGroupInfo();
		changeType = changeType(current, changed);
		read = AppUtils.firstNonNull(changed, current).canRead();
		create = AppUtils.firstNonNull(changed, current).canCreate();
		update = AppUtils.firstNonNull(changed, current).canUpdate();
		delete = AppUtils.firstNonNull(changed, current).canDelete();
	}

	private boolean canCreate() {
		return create;
	}

	private boolean canDelete() {
		return delete;
	}

	private boolean canRead() {
		return read;
	}

	private boolean canUpdate() {
		return update;
	}

	/**
	 * Results sort as added (-2), changed (-1), unchanged (0) and deleted (3) under compareTo.
	 * When the rights match, an earlier non-zero change type is kept, preferring current's over
	 * changed's.
	 */
	private int changeType(final AppPermission current, final AppPermission changed) {
		if (current == null) {
			// Newly added
			return -2;
		}
		if (changed == null) {
			// Deleted
			return 3;
		}
		if (current.hasSameRights(changed)) {
			// There is no change
			return current.changeType == 0 ? changed.changeType : current.changeType;
		}
		// There was a change
		return -1;
	}

	/**
	 * Letters are appended in the fixed order c, r, u, d. For example, read plus update gives
	 * "ru", and no rights give "".
	 */
	private String createMode() {
		final StringBuilder sb = new StringBuilder();

		if (create) {
			sb.append("c");
		}

		if (read) {
			sb.append("r");
		}

		if (update) {
			sb.append("u");
		}

		if (delete) {
			sb.append("d");
		}

		return sb.toString();
	}

	private UserGroupInfo getUserGroupInfo() {
		return userGroupInfo;
	}

	/**
	 * Compares only the four rights flags and ignores the group and the change type.
	 */
	private boolean hasSameRights(final AppPermission another) {
		if (another == null) {
			return false;
		}
		return read == another.read && create == another.create && update == another.update && delete == another.delete;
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
		return AppUtils.isEqual(getUuid(), other.getUuid());
	}

	@Override
	public int getChangeType() {
		return changeType;
	}

	@Override
	public String getMode() {
		// The mode is cached on first call. This works because the flags are final.
		if (mode == null) {
			mode = createMode();
		}
		return mode;
	}

	@Override
	public String getName() {
		return userGroupInfo == null ? null : userGroupInfo.getName();
	}

	@Override
	public String getUuid() {
		return userGroupInfo == null ? null : userGroupInfo.getUuid();
	}

	@Override
	public int hashCode() {
		return AppUtils.hashNullable(getUserGroupInfo());
	}

	@Override
	public int compareTo(final Permission another) {
		if (changeType == another.getChangeType()) {
			return AppUtils.compareNullable(getName(), another.getName());
		}
		return getChangeType() - another.getChangeType();
	}
}
