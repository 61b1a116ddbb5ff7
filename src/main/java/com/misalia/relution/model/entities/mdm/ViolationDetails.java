package com.misalia.relution.model.entities.mdm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * What a violation reports beyond its description, tagged with the violation type it belongs to.
 */
public class ViolationDetails {

    @Expose
    @SerializedName("type")
    private final String type;

    protected ViolationDetails(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
