package com.misalia.relution.model.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A legal term the server asks to accept: its type (such as "TERMS_OF_USE"), version and text
 * (Markdown).
 */
public class LegalTerm {
    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("version")
    private long version;

    @Expose
    @SerializedName("text")
    private String text;

    public String getType() {
        return type;
    }

    public long getVersion() {
        return version;
    }

    public String getText() {
        return text;
    }
}
