package com.misalia.relution.model.entities.app;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.model.entities.ApiObject;

/**
 * Represents one step in a review workflow. It has a name, a type and an optional assignee. It
 * also defines three fixed steps whose uuid equals their type.
 */
public class ReviewWorkflowStep extends ApiObject {

	/**
	 * The assignee fields are not final and are never set by the constructor, so they stay null on
	 * the three constants.
	 */
	@Expose
	@SerializedName(value = "assigneeName")
	private String assigneeName;
	@Expose
	@SerializedName(value = "assigneeUuid")
	private String assigneeUuid;

	@Expose
	@SerializedName(value = "name")
	private final String name;
	@Expose
	@SerializedName(value = "type")
	private final String type;

	/**
	 * Each constant passes its type string as the uuid, and the middle argument is the display
	 * name.
	 */
	public static final ReviewWorkflowStep
			NONE = new ReviewWorkflowStep("NONE", "Unassigned", "NONE"),
			FINAL = new ReviewWorkflowStep("FINAL", "Release", "FINAL"),
			ASSIGNED = new ReviewWorkflowStep("ASSIGNED", "Assigned to me", "ASSIGNED");

	private ReviewWorkflowStep(final String uuid, final String name, final String type) {
		super(uuid);

		this.name = name;
		this.type = type;
	}

	public String getAssigneeName() {
		return assigneeName;
	}

	public String getAssigneeUuid() {
		return assigneeUuid;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}
}
