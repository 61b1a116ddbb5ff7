package com.misalia.relution.model.entities.app;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.model.entities.ApiObject;

/**
 * The user group that a permission is given to: its uuid and name.
 */
public class UserGroupInfo extends ApiObject {

	@Expose
	@SerializedName(value = "name")
	private String name;

	public String getName() {
		return name;
	}
}
