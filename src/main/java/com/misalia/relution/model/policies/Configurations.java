/*
 * Adds an optional smart board configuration, which Gson reads from
 * "androidSmartBoardConfiguration", to the policy set built by the base class. Each override
 * extends the base result: the capacity counts it, the list appends it after the base entries, and
 * remove clears it before delegating.
 */
package com.misalia.relution.model.policies;

import app.action.Identifiable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Configurations extends BaseConfigurations {
	
	@Expose
	@SerializedName("androidSmartBoardConfiguration")
	private SmartBoardConfiguration smartBoardConfiguration;

	@Override
	protected int calculateCapacity() {
		// The capacity gains one only when the list below gains one, so the two stay in step.
		int capasity = super.calculateCapacity();
		
		if (this.smartBoardConfiguration != null) {
			++capasity;
		}
		
		return capasity;
	}

	@Override
	protected List<Identifiable> createPolicyList() {
		final List<Identifiable> policyList = super.createPolicyList();

		if (this.smartBoardConfiguration != null) {
			policyList.add(this.smartBoardConfiguration);
		}
		
		return policyList;
	}

	@Override
	public void remove(Identifiable policy) {
		if (policy instanceof SmartBoardConfiguration) {
			this.smartBoardConfiguration = null;
		}
		
		super.remove(policy);
	}
}
