/*
 * Defines a comparable permission entry exposing change type, mode, name and uuid.
 */
package com.misalia.relution.model.entities.app;

public interface Permission extends Comparable<Permission> {

	public int getChangeType();
	public String getMode();
	public String getName();
	public String getUuid();
}
