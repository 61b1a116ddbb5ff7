/*
 * Base for JSON-mapped server objects identified by a uuid: equality and hashing use only the
 * uuid, and toString returns the object's JSON from the application's shared Gson instance.
 */
package com.misalia.relution.model.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.Relution;

import java.util.Objects;

public abstract class ApiObject {

	@Expose
	@SerializedName("uuid")
	private final String uuid;

	private transient String cachedJson;

	protected ApiObject() {
		this(null);
	}

	protected ApiObject(String uuid) {
		this.uuid = uuid;
	}

	@Override
	public boolean equals(final Object that) {
		if (that == null) {
			return false;
		}

		if (that == this) {
			return true;
		}

		// Any two ApiObject subclasses with equal uuids compare equal, and two objects whose uuids
		// are both null are equal too.
		if (that instanceof ApiObject) {
			return Objects.equals(this.uuid, ((ApiObject) that).uuid);
		}

		return false;
	}

	public String getUuid() {
		return uuid;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(uuid);
	}

	public String toJson() {
		return Relution.getInstance().getGson()
				.toJson(this);
	}

	/**
	 * The JSON is built once and cached, so later field changes are not reflected, and the
	 * transient field keeps Gson from serializing the cache.
	 */
	@Override
	public String toString() {
		if (cachedJson == null) {
			cachedJson = toJson();
		}
		return cachedJson;
	}
}
