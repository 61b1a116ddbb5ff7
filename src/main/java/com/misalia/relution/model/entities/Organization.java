/*
 * Gson maps the server's "uuid" and "name" keys onto these fields; a missing key leaves its getter
 * returning null, and nothing here sets them.
 */
package com.misalia.relution.model.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The organization the signed-in user belongs to.
 */
public class Organization {
    @Expose
    @SerializedName("uuid")
    private String uuid;

    @Expose
    @SerializedName("name")
    private String name;

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }
}
