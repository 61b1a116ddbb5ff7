/*
 * Represents an organization's review workflow and its ordered steps. current() gets the active
 * instance from ReviewWorkflowSource, while empty() gives a shared inactive workflow with no
 * steps. appliesTo decides whether a version goes through review.
 */
package com.misalia.relution.model.entities.app;

import workflow.ReviewWorkflowSource;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.model.entities.ApiObject;

import java.util.Collections;
import java.util.List;

import utils.AppUtils;

public final class ReviewWorkflow extends ApiObject {

	/**
	 * The field is volatile so that reads on other threads see the latest write.
	 */
	@Expose
	@SerializedName(value = "active")
	private volatile boolean active;

	@Expose
	@SerializedName(value = "organizationUuid")
	private final String organizationUuid;

	@Expose
	@SerializedName(value = "steps")
	private final List<ReviewWorkflowStep> steps;

	private static volatile ReviewWorkflow sDefaultReviewWorkflow;


	private ReviewWorkflow() {
		this.organizationUuid = null;
		this.steps = Collections.emptyList();
	}

	public static ReviewWorkflow current() {
		return ReviewWorkflowSource.instance().workflow();
	}

	/**
	 * The method is synchronized so that concurrent first calls create only one shared instance.
	 */
	public static synchronized ReviewWorkflow empty() {
		if (sDefaultReviewWorkflow == null) {
			sDefaultReviewWorkflow = new ReviewWorkflow();
		}
		return sDefaultReviewWorkflow;
	}

	/**
	 * All four conditions must hold: a non-null version, a non-null workflow step, an active
	 * workflow, and release state "REVIEW".
	 */
	public boolean appliesTo(final Versionable version) {
		return version != null
				&& version.getWorkflowStep() != null
				&& active
				&& AppUtils.isEqual(version.getReleaseState(), "REVIEW");
	}

	public List<ReviewWorkflowStep> getSteps() {
		return steps;
	}

	public boolean isActive() {
		return active;
	}
}
