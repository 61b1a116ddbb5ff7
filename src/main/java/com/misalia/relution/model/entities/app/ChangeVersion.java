package com.misalia.relution.model.entities.app;

import release.ReleaseStateMapper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import utils.AppUtils;

/**
 * Describes a request to move a version to a new release state with a comment. Only the new state
 * and the comment are serialized. The factories pick the target state: "REVIEW" while the active
 * review workflow applies to the version, and otherwise a mapping of the version's current state
 * for approve or reject.
 */
public final class ChangeVersion {
	private final AppVersionModel oldVersion;
	/**
	 * The move flag provides a convenient way to distinguish approve from move.
	 */
	private final boolean isMove;

	@Expose
	@SerializedName(value = "releaseStatus")
	private final String releaseState;
	@Expose
	@SerializedName(value = "comment")
	private final String comment;

	/**
	 * The version must be non-null, because its release state is read here. isMove is true for
	 * every state except "REVIEW".
	 */
	private ChangeVersion(final AppVersionModel oldAppVersionModel, final String releaseState, final String comment) {
		this.oldVersion = oldAppVersionModel;
		this.isMove = !AppUtils.isEqual(oldAppVersionModel.getReleaseState(), "REVIEW");
		this.releaseState = releaseState;
		this.comment = comment;
	}

	public String getComment() {
		return comment;
	}

	public String getReleaseState() {
		return releaseState;
	}

	public AppVersionModel getVersion() {
		return oldVersion;
	}

	public boolean isMove() {
		return isMove;
	}

	public static ChangeVersion createForApprove(final AppVersionModel version, final String comment) {
		// While the workflow applies, the target state stays "REVIEW" instead of being mapped.
		if (ReviewWorkflow.current().appliesTo(version)) {
			return new ChangeVersion(version, "REVIEW", comment);
		}

		final String releaseStatus = ReleaseStateMapper.forApprove(version.getReleaseState());
		return new ChangeVersion(version, releaseStatus, comment);
	}

	public static ChangeVersion createForReject(final AppVersionModel version, final String comment) {
		if (ReviewWorkflow.current().appliesTo(version)) {
			return new ChangeVersion(version, "REVIEW", comment);
		}

		final String releaseStatus = ReleaseStateMapper.forReject(version.getReleaseState());
		return new ChangeVersion(version, releaseStatus, comment);
	}
}
