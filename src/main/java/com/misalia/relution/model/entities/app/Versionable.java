package com.misalia.relution.model.entities.app;

/**
 * Gives read-only access to a version's app, assignee, states, identity and workflow step.
 */
public interface Versionable {
	public String getAppUuid();
	public String getAssigneeUuid();
	public int getInstallationState();
	public String getPackageName();
	public String getReleaseState();
	public int getVersionCode();
	public String getVersionName();
	public ReviewWorkflowStep getWorkflowStep();
}
